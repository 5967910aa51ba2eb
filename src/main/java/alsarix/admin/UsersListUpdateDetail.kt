package alsarix.admin

suspend fun usersListUpdateDetail(
    wide: Boolean,
    selectedUserId: androidx.compose.runtime.MutableState<String?>,
    detailMaximized: androidx.compose.runtime.MutableState<Boolean>,
) {
    when {
        // Leaves maximized mode when nothing is selected or the layout is not wide.
        selectedUserId.value == null || !wide -> detailMaximized.value = false
    }
}
