/*
 * Downloads one tag application document and passes its bytes, content type and file name to the
 * caller's sharer, holding the document's id in busyId during the download.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState

import alsarix.admin.network.TagApplicationApi
import alsarix.admin.network.TagApplicationDocumentSummaryDto
import alsarix.admin.network.TagApplicationDto

internal suspend fun shareTagApplicationDocument(
    doc: TagApplicationDocumentSummaryDto,
    busyId: MutableState<String?>,
    api: TagApplicationApi,
    stableId: String,
    request: TagApplicationDto,
    sharer: (bytes: ByteArray, mimeType: String, fileName: String) -> Unit,
    unknownError: String,
    error: MutableState<String?>
) {
    busyId.value = doc.id

    try {
        val bytes = api.downloadDocument(stableId, request.id, doc.id)
        sharer(bytes, doc.contentType, doc.fileName)
    } catch (e: Throwable) {
        error.value = uiErrorOrThrow(e) ?: unknownError
    }

    // Runs after both success and a caught failure, so busyId stays set only if uiErrorOrThrow
    // itself throws.
    busyId.value = null
}
