/*
 * Sends an update by target id, increments refreshKey on success, and on any exception shows its
 * message or errorGeneric.
 */
package alsarix.admin

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.StableDto
import alsarix.admin.network.StablesApi
import alsarix.admin.network.UpdateStableRequest

internal suspend fun submitStableUpdateAlt(
    stablesApi: StablesApi,
    target: StableDto,
    req: UpdateStableRequest,
    snackbarHostState: SnackbarHostState,
    errorGeneric: String,
    refreshKey: MutableState<Int>,
) {
    try {
        stablesApi.updateAsActingUser(target.id, req)
        // Skipped when the call throws, so the counter changes only after a successful update.
        refreshKey.value++
    } catch (e: Exception) {
        // showSnackbar suspends, so the function returns only after the snackbar is gone.
        snackbarHostState.showSnackbar(e.message ?: errorGeneric)
    }
}
