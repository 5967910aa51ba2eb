/*
 * Sends an update for the target's id and, on success, increments a refresh counter; any exception
 * is shown as a snackbar message instead.
 */
package alsarix.admin

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.StableDto
import alsarix.admin.network.StablesApi
import alsarix.admin.network.UpdateStableRequest

internal suspend fun submitStableUpdate(
    stablesApi: StablesApi,
    target: StableDto,
    req: UpdateStableRequest,
    snackbarHostState: SnackbarHostState,
    errorGeneric: String,
    refreshKey: MutableState<Int>,
) {
    // A null exception message falls back to errorGeneric.
    try {
        stablesApi.updateAsActingUser(target.id, req)
        // Reached only when the update did not throw, so a failed update never triggers a refresh.
        refreshKey.value++
    } catch (e: Exception) { snackbarHostState.showSnackbar(e.message ?: errorGeneric) }
}
