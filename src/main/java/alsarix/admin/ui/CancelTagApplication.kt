/*
 * Cancels one tag application through the API, passing the given reason.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState

import alsarix.admin.network.TagApplicationApi
import alsarix.admin.network.TagApplicationDto

internal suspend fun cancelTagApplication(
    api: TagApplicationApi,
    stableId: String,
    request: TagApplicationDto,
    reason: String,
    onRequestChanged: (TagApplicationDto) -> Unit,
    unknownErr: String,
    actionError: MutableState<String?>,
) {
    // Success hands the returned copy to onRequestChanged; failure stores uiErrorOrThrow's text in
    // actionError, or unknownErr if that is null.
    runCatching { api.cancel(stableId, request.id, reason) }
        .onSuccess { updated -> onRequestChanged(updated) }
        .onFailure { t -> actionError.value = t.uiErrorOrThrow() ?: unknownErr }
}
