package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto

/**
 * Sets an animal's action date, then reloads the variation and reports it;
 * failures are shown through [actionError].
 */
internal suspend fun saveVariationAction(
    api: VariationApi,
    stableId: String,
    dto: VariationDto,
    animalId: String,
    iso: String,
    onVariationChanged: (VariationDto) -> Unit,
    unknownErr: String,
    actionError: MutableState<String?>,
) {
    // The reload runs only if the date update succeeded, and an exception from either call skips
    // onVariationChanged; uiErrorOrThrow may rethrow, otherwise a null result falls back to
    // unknownErr.
    runCatching { api.setAnimalActionDate(stableId, dto.id, animalId, iso) }
        .mapCatching { api.get(stableId, dto.id) }
        .onSuccess { fresh -> onVariationChanged(fresh) }
        .onFailure { e -> setActionError(actionError, uiErrorOrThrow(e) ?: unknownErr) }
}
