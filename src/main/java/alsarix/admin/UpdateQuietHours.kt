/*
 * Saves a user's notification quiet-hours window, given as start and end hour and minute, then
 * reloads the users list into the shared Compose state holders. A failure is shown as a snackbar
 * and is not rethrown.
 */
package alsarix.admin

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminApi
import alsarix.admin.network.UpdateUserRequest
import alsarix.admin.network.UserSummary

suspend fun updateQuietHours(
    adminApi: AdminApi,
    current: UserSummary,
    startHour: Int,
    startMinute: Int,
    endHour: Int,
    endMinute: Int,
    snackbarHostState: SnackbarHostState,
    errorGeneric: String,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    search: MutableState<String>,
    statusFilter: MutableState<String?>,
    users: MutableState<List<UserSummary>>
) {
    try {
        // The request resends the name, surname and stable limit from current, so the update
        // changes only the notification window.
        adminApi.updateUser(
            current.id,
            UpdateUserRequest(
                name = current.name,
                surname = current.surname,
                maxStables = current.maxStables,
                notificationsStartHour = startHour,
                notificationsStartMinute = startMinute,
                notificationsEndHour = endHour,
                notificationsEndMinute = endMinute
            )
        )
        usersListScreenLoad(adminApi, loading, error, search, statusFilter, users)
    } catch (e: Exception) {
        // An exception from either the update or the reload shows its message, or errorGeneric
        // when the message is null.
        snackbarHostState.showSnackbar(e.message ?: errorGeneric)
    }
}
