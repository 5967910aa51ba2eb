/*
 * Asks the admin API to create a stable owned by the target user. On success it clears the
 * selected target, bumps the stables refresh counter and shows a confirmation. Any exception shows
 * its message instead, or the generic text when the message is null.
 */
package alsarix.admin

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminApi
import alsarix.admin.network.CreateStableRequest
import alsarix.admin.network.UserSummary

suspend fun usersListCreateStableForUser(
    adminApi: AdminApi,
    target: UserSummary,
    req: CreateStableRequest,
    snackbarHostState: SnackbarHostState,
    stableCreatedForUserMsg: String,
    errorGeneric: String,
    createStableForUser: MutableState<UserSummary?>,
    stablesRefreshKey: MutableState<Int>,
) {
    try {
        adminApi.createStableForUser(target.id, req)
        createStableForUser.value = null
        stablesRefreshKey.value++
        snackbarHostState.showSnackbar(stableCreatedForUserMsg)
    } catch (e: Exception) {
        snackbarHostState.showSnackbar(e.message ?: errorGeneric)
    }
}
