/*
 * Deletes one check through the API under a busy flag; on success it clears the pending delete
 * target, drops a selection pointing at the deleted check, reloads the list and shows the success
 * message, and on failure it shows the error text.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AlsaRixDto
import alsarix.admin.network.AlsaRixSummaryDto
import alsarix.admin.network.HerdChecksApi
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.deleteAlsaRix(
    deleting: MutableState<Boolean>,
    api: HerdChecksApi,
    stableId: String,
    targetId: String,
    cascade: Boolean,
    snackbar: SnackbarHostState,
    successMsg: String,
    deleteTargetId: MutableState<String?>,
    selectedId: MutableState<String?>,
    selectedFull: MutableState<AlsaRixDto?>,
    items: MutableState<List<AlsaRixSummaryDto>>,
    initialLoad: MutableState<Boolean>,
    refreshing: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    deleting.setDeleting(true)
    runCatching { api.delete(stableId, targetId, cascade = cascade) }
        .onSuccess {
            deleteTargetId.setDeleteTargetId(null)
            // Deleting check "b" while "a" is selected keeps "a" selected.
            if (targetId == selectedId.readSelectedId()) {
                selectedId.setSelectedId(null)
                selectedFull.setSelectedFull(null)
            }
            reload(items, initialLoad, refreshing, error, api, stableId)
            snackbar.showSnackbar(successMsg)
        }
        .onFailure { e -> snackbar.showSnackbar(e.message ?: "Σφάλμα διαγραφής") }
    // Runs on both outcomes, but only after showSnackbar returns, which suspends until the message
    // is dismissed.
    deleting.setDeleting(false)
}
