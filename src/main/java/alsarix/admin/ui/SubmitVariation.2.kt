package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto

/** Submits the variation; on failure shows the UI error, or [unknownError] when there is none. */
suspend fun submitVariation(
    api: VariationApi,
    stableId: String,
    current: VariationDto,
    onUpdated: (VariationDto) -> Unit,
    unknownError: String,
    actionError: MutableState<String>,
) {
    // runCatching also catches CancellationException; uiErrorOrThrow decides what is rethrown, and
    // a null result falls back to unknownError.
    runCatching { api.submit(stableId, current.id) }
        .onSuccess(onUpdated)
        .onFailure { actionError.value = it.uiErrorOrThrow() ?: unknownError }
}
