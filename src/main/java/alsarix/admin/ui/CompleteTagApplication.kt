/*
 * Marks one tag application complete through the API; no reason is sent.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState

import alsarix.admin.network.TagApplicationApi
import alsarix.admin.network.TagApplicationDto

internal suspend fun completeTagApplication(
    api: TagApplicationApi,
    stableId: String,
    request: TagApplicationDto,
    onRequestChanged: (TagApplicationDto) -> Unit,
    unknownErr: String,
    actionError: MutableState<String?>,
) {
    // The returned copy goes to onRequestChanged; a failure sets actionError from uiErrorOrThrow,
    // falling back to unknownErr when that is null.
    runCatching { api.complete(stableId, request.id) }
        .onSuccess { updated -> onRequestChanged(updated) }
        .onFailure { t -> actionError.value = t.uiErrorOrThrow() ?: unknownErr }
}
