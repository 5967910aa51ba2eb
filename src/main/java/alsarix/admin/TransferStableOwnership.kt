/*
 * Asks the server to move a stable to newOwnerId. Unlike the permission and notification saves, it
 * increments stablesRefreshKey only after the call succeeds.
 */
package alsarix.admin

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import alsarix.admin.network.AdminApi
import alsarix.admin.network.AdminStableDto

internal suspend fun transferStableOwnership(
    adminApi: AdminApi,
    stable: AdminStableDto,
    newOwnerId: String,
    snackbarHostState: SnackbarHostState,
    errorGeneric: String,
    stablesRefreshKey: MutableState<Int>,
) {
    try {
        adminApi.transferStableOwnership(stable.id, newOwnerId)
        stablesRefreshKey.value += 1
    } catch (e: Exception) {
        // On failure stablesRefreshKey stays unchanged, so nothing keyed on it reloads.
        snackbarHostState.showSnackbar(e.message ?: errorGeneric)
    }
}
