package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A variation of a stable: an addition, removal or handover, with its details, documents and animals. */
@Serializable
data class VariationDto(
    val id: String,
    val operationId: String? = null,
    val type: String,
    val status: String,
    val createdAt: String,
    val additionDetails: AdditionDetailsDto? = null,
    val removalDetails: RemovalDetailsDto? = null,
    val handoverDetails: HandoverDetailsDto? = null,
    val documents: List<VariationDocumentSummaryDto> = emptyList(),
    val animals: List<VariationAnimalDto> = emptyList(),
)
