/*
 * Revokes current's access to one stable. On success it increments accessRefreshKey so that state
 * keyed on it can reload.
 */
package alsarix.admin

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminApi
import alsarix.admin.network.AdminStableDto
import alsarix.admin.network.UserSummary

internal suspend fun revokeStableAccessAndRefresh(
    adminApi: AdminApi,
    current: UserSummary,
    stable: AdminStableDto,
    snackbarHostState: SnackbarHostState,
    errorGeneric: String,
    accessRefreshKey: MutableState<Int>
) {
    try {
        adminApi.revokeStableAccess(current.id, stable.id)
        // This is skipped when revokeStableAccess throws, so the key stays unchanged and the
        // snackbar reports the error.
        accessRefreshKey.value += 1
    } catch (e: Exception) {
        snackbarHostState.showSnackbar(e.message ?: errorGeneric)
    }
}
