package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A generated form of a tag application, downloaded by its id. */
@Serializable
data class TagApplicationDocumentSummaryDto(
    val id: String,
    val fileName: String,
    val contentType: String,
)
