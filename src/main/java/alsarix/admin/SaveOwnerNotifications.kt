/*
 * Sends one stable's owner-notification flag to the server. On failure it shows the exception
 * message, or errorGeneric when that is null, and increments stablesRefreshKey so that anything
 * keyed on it reloads.
 */
package alsarix.admin

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import alsarix.admin.network.AdminApi
import alsarix.admin.network.AdminStableDto

internal suspend fun saveOwnerNotifications(
    adminApi: AdminApi,
    stable: AdminStableDto,
    value: Boolean,
    snackbarHostState: SnackbarHostState,
    errorGeneric: String,
    stablesRefreshKey: MutableState<Int>,
) {
    try {
        adminApi.setStableOwnerNotifications(stable.id, value)
    } catch (e: Exception) {
        snackbarHostState.showSnackbar(e.message ?: errorGeneric)
        stablesRefreshKey.value += 1
    }
}
