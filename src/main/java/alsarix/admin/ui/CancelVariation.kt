/*
 * Cancels one variation through the API and reports the outcome to the caller's callback or error
 * state.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto

internal suspend fun cancelVariation(
    api: VariationApi,
    stableId: String,
    variation: VariationDto,
    onVariationChanged: (VariationDto) -> Unit,
    unknownErr: String,
    actionError: MutableState<String?>
) {
    // Only a failure writes actionError; unknownErr is used when uiErrorOrThrow returns null. The
    // null third argument is passed as is.
    runCatching {
        api.cancel(stableId, variation.id, null)
    }.onSuccess { updated ->
        onVariationChanged(updated)
    }.onFailure { e ->
        actionError.value = uiErrorOrThrow(e) ?: unknownErr
    }
}
