/*
 * Moves one variation back to pending through the API, then updates the caller through
 * onVariationChanged or actionError.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto

internal suspend fun revertToPendingVariation(
    api: VariationApi,
    stableId: String,
    variation: VariationDto,
    onVariationChanged: (VariationDto) -> Unit,
    unknownErr: String,
    actionError: MutableState<String?>
) {
    // Only stableId and variation.id reach the API; the other fields of variation are not sent.
    runCatching {
        api.revertToPending(stableId, variation.id)
    }.onSuccess { updated ->
        onVariationChanged(updated)
    }.onFailure { e ->
        actionError.value = uiErrorOrThrow(e) ?: unknownErr
    }
}
