package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupMilkingDto
import alsarix.admin.network.GroupsApi
import alsarix.admin.network.UpdateMilkingRequest

// Saves an edited milking record. On success it closes the editor, bumps the
// refresh key and notifies the caller; either way the outcome is shown in
// the snackbar.
internal suspend fun saveMilkingEdit(
    api: GroupsApi,
    stableId: String,
    group: GroupDto,
    target: GroupMilkingDto,
    date: String,
    liters: Double,
    revenue: Double?,
    fat: Double?,
    notes: String?,
    onMilkingsChanged: () -> Unit,
    snackbar: SnackbarHostState,
    editing: MutableState<GroupMilkingDto?>,
    refreshKey: MutableState<Int>,
    errorGeneric: String,
) {
    // runCatching catches every Throwable from the call, including coroutine cancellation, so a
    // cancelled save is reported in the snackbar as a failure.
    val saveResult = runCatching {
        api.updateMilking(stableId, group.id, target.id,
            UpdateMilkingRequest(date, liters, revenue, fat, notes))
    }
    if (saveResult.isSuccess) {
        editing.value = null
        // Incrementing gives a new value each save, so anything keyed on it reloads even when the
        // edited fields end up unchanged.
        refreshKey.value = refreshKey.value + 1
        onMilkingsChanged()
        // showSnackbar suspends until the snackbar is dismissed, so this function returns only
        // after the message goes away.
        snackbar.showSnackbar("Η εγγραφή ενημερώθηκε.")
    } else {
        // Falls back to errorGeneric when the exception has no message.
        snackbar.showSnackbar(saveResult.exceptionOrNull()?.message ?: errorGeneric)
    }
}
