package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto

/**
 * Reverts [variation] to pending, notifying the parent on success; the failure is surfaced in
 * [actionError].
 */
internal suspend fun revertVariationToPending(
    api: VariationApi, stableId: String, variation: VariationDto,
    onVariationChanged: (VariationDto) -> Unit, unknownError: String,
    actionError: MutableState<String?>,
) {
    // The parent only sees the returned variation. On failure, actionError gets the mapped
    // message, or unknownError when the mapping gives null.
    runCatching { api.revertToPending(stableId, variation.id) }
        .onSuccess { onVariationChanged(it) }
        .onFailure { actionError.value = it.uiErrorOrThrow() ?: unknownError }
}
