package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupsApi
import alsarix.admin.network.RationOptimizationRequestDto
import alsarix.admin.network.RationOptimizationResultDto

/**
 * Τρέχει όλη τη ροή βελτιστοποίησης: σηκώνει το flag, καθαρίζει τα αποτελέσματα/κατάσταση
 * επεξεργασίας και ζητά τη βελτιστοποίηση από τον server. Αν πετύχει, ενημερώνει τα
 * αποτελέσματα + το αρχικό αντίγραφο και ορίζει τις αρχικές ποσότητες επεξεργασίας·
 * αλλιώς δείχνει το σφάλμα.
 */
internal suspend fun runRationOptimization(
    optimizing: MutableState<Boolean>,
    result: MutableState<RationOptimizationResultDto?>,
    editMode: MutableState<Boolean>,
    editedQuantities: MutableState<Map<String, Double>>,
    lockedFeeds: MutableState<Set<String>>,
    api: GroupsApi,
    stableId: String,
    group: GroupDto,
    selectedIds: MutableState<Set<String>>,
    originalResult: MutableState<RationOptimizationResultDto?>,
    snackbar: SnackbarHostState,
) {
    // Everything is reset before the request so stale results, edits or locks never show next to a
    // new run.
    optimizing.value = true
    // A null result hides the earlier run while the request is in flight.
    result.value = null
    editMode.value = false
    editedQuantities.value = emptyMap()
    lockedFeeds.value = emptySet()

    // Failures, cancellation included, are caught and go to the snackbar instead of escaping.
    runCatching {
        // The set's iteration order is the order sent. An empty selection still sends a request.
        val request = RationOptimizationRequestDto(selectedIds.value.toList())
        api.optimizeRation(stableId, group.id, request)
    }.onSuccess { optimized ->
        result.value = optimized
        // This copy is only written here, so later recomputes never overwrite the baseline.
        originalResult.value = optimized
        // Edits start from the server's per-head dry matter amounts; if a stableFeedId repeats,
        // associate keeps the last entry.
        val quantities = optimized.entries.associate { it.stableFeedId to it.kgDryMatterPerHead }
        // This replaces the map cleared above. editMode stays false, so these are only starting
        // values.
        editedQuantities.value = quantities
        optimizing.value = false
    }.onFailure { e ->
        val message = e.message ?: "Σφάλμα"
        // showSnackbar suspends until the snackbar is dismissed, so the optimizing flag stays true
        // while the message is visible.
        snackbar.showSnackbar(message)
        optimizing.value = false
    }
}
