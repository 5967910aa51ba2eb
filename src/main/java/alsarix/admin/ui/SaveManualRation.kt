package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import alsarix.admin.network.CreateGroupRationRequestDto
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupsApi
import alsarix.admin.network.RationLockedEntryDto

/**
 * Sends the edited quantities as a ration over the selected feeds; saving stays true until the
 * call ends either way.
 */
internal suspend fun saveManualRation(
    saving: MutableState<Boolean>,
    editedQuantities: MutableState<Map<String, Double>>,
    api: GroupsApi,
    stableId: String,
    group: GroupDto,
    selectedIds: MutableState<Set<String>>,
    snackbar: SnackbarHostState,
    savedMsg: String,
    onSaved: () -> Unit,
) {
    // This is raised before anything else, so the busy state covers building the request too.
    saving.value = true
    // Only quantities above zero are sent as locked entries.
    val manualEntries = editedQuantities.value
        .filter { it.value > 0.0 }
        .map { RationLockedEntryDto(feedTypeId = it.key, quantityKg = it.value) }
    // A selected feed with quantity 0 goes only into selectedFeedIds. A quantity key that is not
    // selected still goes into manualEntries. Example: quantities {a: 2.5, b: 0.0} with selection
    // {a, b, c} send entries [a: 2.5] and ids [a, b, c].
    val request = CreateGroupRationRequestDto(
        selectedFeedIds = selectedIds.value.toList(),
        manualEntries = manualEntries,
    )
    // runCatching also catches cancellation, which then takes the failure path and shows a
    // snackbar.
    runCatching { api.createRation(stableId, group.id, request) }
        .onSuccess {
            // Cleared before showSnackbar, which suspends until the snackbar is dismissed, so the
            // busy state ends at once.
            saving.value = false
            snackbar.showSnackbar(savedMsg)
            // Runs only after the snackbar is dismissed.
            onSaved()
        }
        .onFailure { e ->
            saving.value = false
            // Fallback text when the exception has no message.
            snackbar.showSnackbar(e.message ?: "\u03a3\u03c6\u03ac\u03bb\u03bc\u03b1")
        }
}
