/*
 * Completes one variation through the API, passing the returned variation to onVariationChanged.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto

internal suspend fun completeVariation(
    api: VariationApi,
    stableId: String,
    variation: VariationDto,
    onVariationChanged: (VariationDto) -> Unit,
    unknownErr: String,
    actionError: MutableState<String?>
) {
    // A failure leaves onVariationChanged uncalled and sets actionError to uiErrorOrThrow's
    // message, or to unknownErr if that is null.
    runCatching {
        api.complete(stableId, variation.id)
    }.onSuccess { updated ->
        onVariationChanged(updated)
    }.onFailure { e ->
        actionError.value = uiErrorOrThrow(e) ?: unknownErr
    }
}
