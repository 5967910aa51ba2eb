package alsarix.admin.network

import kotlinx.serialization.Serializable

/** One generated document of a variation. */
@Serializable
data class VariationDocumentSummaryDto(
    val id: String,
    val fileName: String,
    val contentType: String? = null,
)
