package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.CreateMilkingRequest
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupMilkingDto
import alsarix.admin.network.GroupsApi

/**
 * Creates a new milking entry for [group], reporting the outcome only
 * through [snackbar]. On success the add dialog closes, [refreshKey] is
 * bumped and [onMilkingsChanged] is called.
 */
suspend fun addGroupMilking(
    api: GroupsApi,
    stableId: String,
    group: GroupDto,
    date: String,
    liters: Double,
    revenue: Double?,
    fat: Double?,
    notes: String,
    onMilkingsChanged: () -> Unit,
    snackbar: SnackbarHostState,
    showAdd: MutableState<Boolean>,
    refreshKey: MutableState<Int>,
    errorGeneric: String
) {
    runCatching {
        api.createMilking(
            stableId, group.id, CreateMilkingRequest(
                date = date,
                liters = liters,
                revenue = revenue,
                fat = fat,
                notes = notes
            )
        )
    }.onSuccess {
        // The dialog closes only on success; on failure it stays open with the entered values.
        showAdd.value = false
        // Bumping the key before calling back lets keyed loaders refetch the list, which now
        // includes the new entry.
        refreshKey.value = refreshKey.value + 1
        onMilkingsChanged()
        // showSnackbar suspends until dismissed, so this function returns only after the message
        // is gone.
        snackbar.showSnackbar("Η εγγραφή προστέθηκε.")
    }.onFailure { e ->
        snackbar.showSnackbar(e.message ?: errorGeneric)
    }
}
