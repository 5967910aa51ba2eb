package alsarix.admin.ui

import androidx.compose.runtime.MutableState

import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupsApi
import alsarix.admin.network.RationLockedEntryDto
import alsarix.admin.network.RationOptimizationResultDto
import alsarix.admin.network.RationRecomputeRequestDto

import kotlinx.coroutines.delay

/**
 * Επαναϋπολογίζει το σιτηρέσιο μετά από επεξεργασία των ποσοτήτων, με μικρή καθυστέρηση
 * (debounce). Αν η αίτηση πετύχει, ενημερώνει τα αποτελέσματα (αλλά όχι το αρχικό αντίγραφο)·
 * ένα σφάλμα αγνοείται.
 */
internal suspend fun runRationRecompute(
    pendingRecompute: MutableState<Int>,
    recomputing: MutableState<Boolean>,
    api: GroupsApi,
    stableId: String,
    group: GroupDto,
    editedQuantities: MutableState<Map<String, Double>>,
    result: MutableState<RationOptimizationResultDto?>,
) {
    // Zero means no edit is waiting, so no request is made.
    if (pendingRecompute.value == 0) return
    // A cancellation during this pause ends the call before any request is sent.
    delay(300)
    // This is raised only after the pause, so a call cancelled during the delay never sets it.
    recomputing.value = true
    // pendingRecompute is read but never reset here, so clearing it is left to the caller.
    runCatching {
        // Every edited quantity is sent as a locked entry, not just the changed ones.
        val locked = editedQuantities.value.map { entry ->
            RationLockedEntryDto(entry.key, entry.value)
        }
        // An empty edit map still sends a request, with no locked entries.
        val request = RationRecomputeRequestDto(locked)
        api.recomputeRation(stableId, group.id, request)
    }.onSuccess { recomputed ->
        result.value = recomputed
    }
    // Runs on success and failure alike; after a failure the previous result stays.
    recomputing.value = false
}
