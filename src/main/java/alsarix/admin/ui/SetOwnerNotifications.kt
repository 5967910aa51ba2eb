/*
 * Saves one stable's owner-notification flag, then reloads the stable list under the current
 * search; an exception from either call becomes a snackbar.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminApi
import alsarix.admin.network.AdminStableDto
import alsarix.admin.network.StableDto

internal suspend fun setOwnerNotifications(
    adminApi: AdminApi,
    target: StableDto,
    v: Boolean,
    snackbarHostState: SnackbarHostState,
    errorGeneric: String,
    search: MutableState<String>,
    stables: MutableState<List<AdminStableDto>>
) {
    try {
        adminApi.setStableOwnerNotifications(target.id, v)
        // Blank search text, including whitespace only, is passed as null to listAllStables.
        val s = search.value.ifBlank { null }
        stables.value = adminApi.listAllStables(s).items
    } catch (e: Exception) {
        snackbarHostState.showSnackbar(e.message ?: errorGeneric)
    }
}
