package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto

/**
 * Cancels [variation], notifying the parent on success; the failure is surfaced in [actionError].
 */
internal suspend fun cancelVariation(
    api: VariationApi, stableAnimalId: String, variation: VariationDto,
    onVariationChanged: (VariationDto) -> Unit, unknownError: String,
    actionError: MutableState<String>,
) {
    // The third argument is always null here. As with the other actions, any failure goes to
    // actionError instead of the parent callback.
    runCatching { api.cancel(stableAnimalId, variation.id, null) }
        .onSuccess { onVariationChanged(it) }
        .onFailure { actionError.value = it.uiErrorOrThrow() ?: unknownError }
}
