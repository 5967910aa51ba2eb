/*
 * Clears the maximized-detail flag when no user is selected or the layout is not wide.
 */
package alsarix.admin

import androidx.compose.runtime.MutableState

suspend fun usersListUpdateDetail(
    wide: Boolean,
    selectedUserId: MutableState<String?>,
    detailMaximized: MutableState<Boolean>,
) {
    when {
        selectedUserId.value == null || !wide -> detailMaximized.value = false
    }
}
