/*
 * Sends every unsubmitted tag-order draft to the backend in one call and marks each returned draft
 * with its application id and submission time. The submitting flag is set for the whole request,
 * and pending snapshot changes are flushed first. On success the new drafts replace the state, a
 * save is scheduled and the confirm dialog closes; on failure only a snackbar shows the error.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AlsaRixAnimalSnapshot
import alsarix.admin.network.AlsaRixDto
import alsarix.admin.network.AlsaRixProblemEntry
import alsarix.admin.network.AlsaRixScannedEntry
import alsarix.admin.network.AlsaRixTagOrderInput
import alsarix.admin.network.HerdChecksApi
import kotlin.time.Clock

/** Submit tag orders to the backend and update local draft state. */
internal suspend fun submitTagOrders(
    saver: DebouncedSnapshotSaver<AlsaRixSnapshotPayload>,
    submittingOrders: MutableState<Boolean>,
    tagOrders: MutableState<Map<String, TagOrderDraft>>,
    animalsById: Map<String, AlsaRixAnimalSnapshot>,
    api: HerdChecksApi,
    stableId: String,
    check: AlsaRixDto,
    snackbar: SnackbarHostState,
    scannedItems: MutableState<List<AlsaRixScannedEntry>>,
    problemItems: MutableState<List<AlsaRixProblemEntry>>,
    currentBatch: MutableState<Int>,
    deathVariationId: MutableState<String>,
    deathAnimalIds: MutableState<Set<String>>,
    showSubmitConfirm: MutableState<Boolean>,
) {
    submittingOrders.value = true
    saver.flushNow()
    // Drafts whose animal is missing from animalsById are dropped here, so they are never sent and
    // stay unsubmitted.
    val orders = tagOrders.value.entries
        .filter { !it.value.isSubmitted }
        .mapNotNull { (animalId, draft) ->
            val a = animalsById[animalId] ?: return@mapNotNull null
            AlsaRixTagOrderInput(
                animalId = animalId,
                operationId = a.operationId,
                leftTagType = draft.leftServerTagType(),
                leftTagSchema = draft.leftServerSchema(),
                rightTagType = draft.rightServerTagType(),
                rightTagSchema = draft.rightServerSchema(),
            )
        }
    runCatching { api.createTagApplications(stableId, check.id, orders) }
        .onSuccess { result ->
            val now = Clock.System.now().toString()
            val updatedOrders = tagOrders.value.mapValues { (animalId, draft) ->
                val appId = result.orderAssignments[animalId]
                // Only still-unsubmitted drafts take the returned id; an already submitted draft
                // keeps its old id and timestamp, and animals absent from orderAssignments stay
                // unchanged.
                if (appId != null && !draft.isSubmitted) {
                    draft.copy(submittedToApplicationId = appId, submittedAt = now)
                } else draft
            }
            tagOrders.value = updatedOrders
            scheduleSave(saver, scannedItems, problemItems, currentBatch, tagOrders, deathVariationId, deathAnimalIds, updated = updatedOrders)
            showSubmitConfirm.value = false
            snackbar.showSnackbar("Δημιουργήθηκαν ${result.createdRequestIds.size} αιτήσεις σήμανσης.")
        }
        .onFailure { snackbar.showSnackbar(it.message ?: "Σφάλμα υποβολής") }
    // Reached after either outcome, because runCatching turns an API exception into the failure
    // branch instead of leaving the function.
    submittingOrders.value = false
}
