/*
 * Creates a user through AdminApi, then closes the create dialog, reloads the user list with the
 * current search and status filter, and shows the success message. An exception from createUser or
 * from loadUsers skips the remaining steps and shows its message instead.
 */
package alsarix.admin

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminApi
import alsarix.admin.network.CreateUserRequest
import alsarix.admin.network.UserSummary

internal suspend fun createUserAndRefresh(
    adminApi: AdminApi,
    request: CreateUserRequest,
    snackbarHostState: SnackbarHostState,
    userCreatedMsg: String,
    errorGeneric: String,
    showCreateDialog: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    search: MutableState<String>,
    statusFilter: MutableState<String?>,
    users: MutableState<List<UserSummary>>
) {
    try {
        adminApi.createUser(request)
        // The dialog closes only after createUser returns without throwing, so a failed request
        // leaves it open.
        showCreateDialog.value = false
        loadUsers(adminApi, loading, error, search, statusFilter, users)
        snackbarHostState.showSnackbar(userCreatedMsg)
    } catch (e: Exception) {
        // A null exception message falls back to errorGeneric.
        snackbarHostState.showSnackbar(e.message ?: errorGeneric)
    }
}
