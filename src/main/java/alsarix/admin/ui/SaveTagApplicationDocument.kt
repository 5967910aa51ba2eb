/*
 * Downloads one tag application document and hands its bytes and file name to the caller's saver,
 * marking that document busy in shared state until the call returns.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState

import alsarix.admin.network.TagApplicationApi
import alsarix.admin.network.TagApplicationDocumentSummaryDto
import alsarix.admin.network.TagApplicationDto

internal suspend fun saveTagApplicationDocument(
    doc: TagApplicationDocumentSummaryDto,
    busyId: MutableState<String?>,
    api: TagApplicationApi,
    stableId: String,
    request: TagApplicationDto,
    saver: (ByteArray, String) -> Unit,
    unknownError: String,
    error: MutableState<String?>
) {
    busyId.value = doc.id

    try {
        val bytes = api.downloadDocument(stableId, request.id, doc.id)
        saver(bytes, doc.fileName)
    } catch (e: Throwable) {
        // A null result from uiErrorOrThrow falls back to the caller's unknownError text.
        error.value = uiErrorOrThrow(e) ?: unknownError
    }

    busyId.value = null
}
