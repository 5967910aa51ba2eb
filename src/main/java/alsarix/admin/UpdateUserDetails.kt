/*
 * Saves a user's name, surname and optional stable limit, reloads the users list, and confirms
 * with a snackbar. On any exception the error message replaces the confirmation.
 */
package alsarix.admin

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminApi
import alsarix.admin.network.UpdateUserRequest
import alsarix.admin.network.UserSummary

suspend fun updateUserDetails(
    adminApi: AdminApi,
    current: UserSummary,
    name: String,
    surname: String,
    maxStables: Int?,
    snackbarHostState: SnackbarHostState,
    userUpdatedMsg: String,
    errorGeneric: String,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    search: MutableState<String>,
    statusFilter: MutableState<String?>,
    users: MutableState<List<UserSummary>>
) {
    try {
        adminApi.updateUser(
            current.id,
            UpdateUserRequest(
                name = name,
                surname = surname,
                maxStables = maxStables
            )
        )
        usersListScreenLoad(adminApi, loading, error, search, statusFilter, users)
        // The list is reloaded before this call because showSnackbar suspends until the snackbar
        // is dismissed, which would otherwise delay the refresh.
        snackbarHostState.showSnackbar(userUpdatedMsg)
    } catch (e: Exception) {
        snackbarHostState.showSnackbar(e.message ?: errorGeneric)
    }
}
