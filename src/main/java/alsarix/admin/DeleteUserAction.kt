/*
 * Deletes the current user through AdminApi, clears the selection, and reloads the user list with
 * the existing search and status filter. A failure in either call shows its message, or
 * errorGeneric, in a snackbar.
 */
package alsarix.admin

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminApi
import alsarix.admin.network.UserSummary

internal suspend fun deleteUserAndRefresh(
    adminApi: AdminApi,
    current: UserSummary,
    snackbarHostState: SnackbarHostState,
    errorGeneric: String,
    selectedUserId: MutableState<String?>,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    search: MutableState<String>,
    statusFilter: MutableState<String?>,
    users: MutableState<List<UserSummary>>
) {
    try {
        adminApi.deleteUser(current.id)
        // This runs only after the delete succeeds, so a failed delete keeps the user selected.
        selectedUserId.value = null
        loadUsers(adminApi, loading, error, search, statusFilter, users)
    } catch (e: Exception) {
        snackbarHostState.showSnackbar(e.message ?: errorGeneric)
    }
}
