/*
 * Renders one list entry as a card for a paired tag replacement and, on apply, sends the left and
 * then the right replacement for that animal. The shared applyingAnimalId state marks which animal
 * is in progress, and the shared error state receives a failure message.
 */
package alsarix.admin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import alsarix.admin.network.AnimalsApi
import alsarix.admin.network.ApplyTagReplacementRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LazyItemScope.TagPairItem(
    items: List<Any?>,
    index: Int,
    scope: CoroutineScope,
    animalsApi: AnimalsApi,
    stableId: String,
    onApplied: (String) -> Unit,
    applyingAnimalId: MutableState<String?>,
    error: MutableState<String?>
) {
    // The cast assumes the entry at this index is a PairCandidate, and any other type throws
    // ClassCastException.
    val cand = items[index] as PairCandidate
    val animalCode = cand.animalCode ?: cand.animalId
    val ownerLabel = cand.ownerLabel
    val left = cand.left
    val right = cand.right
    TagPairCandidateCard(
        animalCode = animalCode,
        ownerLabel = ownerLabel,
        left = left,
        right = right,
        isApplying = applyingAnimalId.value == cand.animalId,
        onApply = remember(scope, cand, animalsApi, stableId, onApplied) {
            {
                // Each tap launches a new coroutine. The remembered lambda is rebuilt only when
                // scope, candidate, API, stable id or callback change.
                scope.launch {
                    applyingAnimalId.value = cand.animalId
                    val leftOk = runCatching {
                        animalsApi.applyTagReplacement(
                            stableId,
                            cand.animalId,
                            ApplyTagReplacementRequest(cand.left.replacementId, "Left")
                        )
                    }.isSuccess

                    // The right side is sent only if the left succeeded, so a left failure skips
                    // the second call.
                    val rightOk = if (leftOk) {
                        runCatching {
                            animalsApi.applyTagReplacement(
                                stableId,
                                cand.animalId,
                                ApplyTagReplacementRequest(cand.right.replacementId, "Right")
                            )
                        }.isSuccess
                    } else {
                        false
                    }

                    // Cleared before the outcome is handled, so the card stops showing progress on
                    // both success and failure.
                    applyingAnimalId.value = null
                    if (leftOk && rightOk) {
                        onApplied(cand.animalId)
                    } else {
                        error.value = "Αποτυχία εφαρμογής ζεύγους"
                    }
                }
            }
        }
    )
}
