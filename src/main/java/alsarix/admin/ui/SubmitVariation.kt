/*
 * Submits one variation through the API and hands the returned copy to onVariationChanged.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto

internal suspend fun submitVariation(
    api: VariationApi,
    stableId: String,
    variation: VariationDto,
    onVariationChanged: (VariationDto) -> Unit,
    unknownErr: String,
    actionError: MutableState<String?>
) {
    // On failure actionError gets uiErrorOrThrow's message, or unknownErr when that is null;
    // success leaves actionError unchanged.
    runCatching {
        api.submit(stableId, variation.id)
    }.onSuccess { updated ->
        onVariationChanged(updated)
    }.onFailure { e ->
        actionError.value = uiErrorOrThrow(e) ?: unknownErr
    }
}
