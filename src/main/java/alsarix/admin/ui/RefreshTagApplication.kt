/*
 * Passes all six arguments, in the same order, to refresh; its parameter list matches
 * completeTagApplication's exactly.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState

import alsarix.admin.network.TagApplicationApi
import alsarix.admin.network.TagApplicationDto

internal suspend fun refreshTagApplication(
    api: TagApplicationApi,
    stableId: String,
    request: TagApplicationDto,
    onRequestChanged: (TagApplicationDto) -> Unit,
    unknownErr: String,
    actionError: MutableState<String?>,
) {
    refresh(api, stableId, request, onRequestChanged, unknownErr, actionError)
}
