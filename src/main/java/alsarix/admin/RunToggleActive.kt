/*
 * Activates or deactivates one user through the admin API, reloads the user list into the shared
 * Compose states, then reports the outcome in a snackbar.
 */
package alsarix.admin

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminApi
import alsarix.admin.network.UserSummary

suspend fun runToggleActive(
    deactivating: Boolean,
    adminApi: AdminApi,
    u: UserSummary,
    snackbarHostState: SnackbarHostState,
    userDeactivatedMsg: String,
    userActivatedMsg: String,
    errorGeneric: String,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    search: MutableState<String>,
    statusFilter: MutableState<String?>,
    users: MutableState<List<UserSummary>>,
) {
    try {
        // True deactivates u and false activates it; only u.id is sent.
        if (deactivating) adminApi.deactivate(u.id) else adminApi.activate(u.id)
        // The reload comes before the snackbar because showSnackbar suspends until the message is
        // dismissed, so the list updates at once.
        usersListScreenLoad(adminApi, loading, error, search, statusFilter, users, true)
        snackbarHostState.showSnackbar(if (deactivating) userDeactivatedMsg else userActivatedMsg)
    } catch (e: Exception) {
        // The list is reloaded on failure too, before the error is shown.
        usersListScreenLoad(adminApi, loading, error, search, statusFilter, users, true)
        // An exception with no message falls back to errorGeneric.
        snackbarHostState.showSnackbar(e.message ?: errorGeneric)
    }
}
