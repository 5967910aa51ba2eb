/*
 * Submits one tag application through the API, then passes the returned row to onRowChanged or
 * writes an error text into actionError.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.TagApplicationApi
import alsarix.admin.network.TagApplicationDto

internal suspend fun revertTagApplication(
    api: TagApplicationApi,
    stableId: String,
    row: TagApplicationDto,
    onRowChanged: (TagApplicationDto) -> Unit,
    unknownError: String,
    actionError: MutableState<String?>,
) {
    // When uiErrorOrThrow yields null, the unknownError text is stored instead.
    runCatching { api.revertToPending(stableId, row.id) }
        .onSuccess(onRowChanged)
        .onFailure { actionError.value = it.uiErrorOrThrow() ?: unknownError }
}
