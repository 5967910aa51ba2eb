package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * One ear-tag application of an operation: its status (Pending, Submitted, Completed, Canceled),
 * its serial within the operation, the purchase details, the replacements and the generated forms.
 */
@Serializable
data class TagApplicationDto(
    val id: String,
    val operationId: String,
    val operationLabel: String? = null,
    val status: String,
    val serial: String? = null,
    val createdAt: String,
    val submittedAt: String? = null,
    val completedAt: String? = null,
    val canceledAt: String? = null,
    val cancelReason: String? = null,
    val type1Quantity: Int? = null,
    val type1Schema: String? = null,
    val electronicQuantity: Int? = null,
    val electronicTagType: String? = null,
    val startSerial: String? = null,
    val notes: String? = null,
    val replacements: List<TagApplicationReplacementDto> = emptyList(),
    val documents: List<TagApplicationDocumentSummaryDto> = emptyList(),
)
