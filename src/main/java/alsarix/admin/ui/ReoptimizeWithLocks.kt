/*
 * Asks the server to re-optimize a group's ration over the selected feeds while holding locked
 * feeds at their edited quantities, then loads the answer into the caller's Compose state. The
 * optimizing flag is raised before the request and lowered on both outcomes; a failure leaves the
 * previous result and edits unchanged.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupsApi
import alsarix.admin.network.RationLockedEntryDto
import alsarix.admin.network.RationOptimizationRequestDto
import alsarix.admin.network.RationOptimizationResultDto

internal suspend fun reoptimizeWithLocks(
    optimizing: MutableState<Boolean>,
    lockedFeeds: MutableState<Set<String>>,
    editedQuantities: MutableState<Map<String, Double>>,
    api: GroupsApi,
    stableId: String,
    group: GroupDto,
    selectedIds: MutableState<Set<String>>,
    result: MutableState<RationOptimizationResultDto?>,
    snackbar: SnackbarHostState,
) {
    optimizing.value = true

    // Locked feeds without an edited quantity are skipped and sent unlocked; locks {a, b} with
    // edits {a: 2.5} send only a at 2.5.
    val lockedEntries =
        lockedFeeds
            .value
            .mapNotNull { feedId ->
                editedQuantities
                    .value[feedId]
                    ?.let { RationLockedEntryDto(feedId, it) }
            }

    runCatching {
        api.optimizeRation(
            stableId = stableId,
            groupId = group.id,
            body =
                RationOptimizationRequestDto(
                    feedIds = selectedIds.value.toList(),
                    lockedEntries = lockedEntries,
                ),
        )
    }.onSuccess { r ->
        result.value = r
        // Replaces every edit with the optimizer's per-head amounts, so edits for feeds missing
        // from the result are dropped.
        editedQuantities.value = r.entries.associate { it.stableFeedId to it.kgDryMatterPerHead }
        optimizing.value = false
    }.onFailure { e ->
        snackbar.showSnackbar(e.message ?: "Σφάλμα")
        optimizing.value = false
    }
}
