/*
 * Sends six owner-permission flags for one stable in a single call, then reloads the stable list
 * under the current search; an exception from either call is shown as a snackbar.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminApi
import alsarix.admin.network.AdminStableDto
import alsarix.admin.network.StableDto

internal suspend fun setOwnerPermissions(
    adminApi: AdminApi,
    target: StableDto,
    r: Boolean,
    g: Boolean,
    c: Boolean,
    h: Boolean,
    av: Boolean,
    at: Boolean,
    snackbarHostState: SnackbarHostState,
    errorGeneric: String,
    search: MutableState<String>,
    stables: MutableState<List<AdminStableDto>>
) {
    try {
        // All six flags are Boolean, so the compiler cannot catch arguments passed in the wrong
        // order.
        adminApi.setStableOwnerPermissions(
            target.id,
            r,
            g,
            c,
            h,
            av,
            at
        )
        val s = search.value.ifBlank { null }
        stables.value = adminApi.listAllStables(s).items
    } catch (e: Exception) {
        snackbarHostState.showSnackbar(e.message ?: errorGeneric)
    }
}
