package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto

/** Completes [variation], notifying the parent on success and reporting the error on failure. */
internal suspend fun completeVariation(
    api: VariationApi, stableAnimalId: String, variation: VariationDto,
    onVariationChanged: (VariationDto) -> Unit, unknownError: String,
    actionError: MutableState<String>,
) {
    // runCatching also catches coroutine cancellation, so every failure, cancellation included,
    // ends up in onFailure; the parent is notified only on success.
    runCatching { api.complete(stableAnimalId, variation.id) }
        .onSuccess { onVariationChanged(it) }
        .onFailure { actionError.value = it.uiErrorOrThrow() ?: unknownError }
}
