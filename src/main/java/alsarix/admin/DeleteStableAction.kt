/*
 * Deletes a stable through the admin endpoint, passing current's id, and on success increments
 * stablesRefreshKey so that anything keyed on it can reload.
 */
package alsarix.admin

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminStableDto
import alsarix.admin.network.StablesApi
import alsarix.admin.network.UserSummary

internal suspend fun deleteStableAndRefresh(
    stablesApi: StablesApi,
    stable: AdminStableDto,
    current: UserSummary,
    snackbarHostState: SnackbarHostState,
    errorGeneric: String,
    stablesRefreshKey: MutableState<Int>
) {
    try {
        stablesApi.deleteAsAdmin(stable.id, current.id)
        // An increment rather than a fixed value makes every success change the key, for example
        // from 3 to 4, even on repeated deletes.
        stablesRefreshKey.value += 1
    } catch (e: Exception) {
        snackbarHostState.showSnackbar(e.message ?: errorGeneric)
    }
}
