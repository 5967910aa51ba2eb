package alsarix.admin.network

import kotlinx.serialization.Serializable

/** The outcome of adding many entries at once (bulk add or Excel upload). */
@Serializable
data class BulkAddSummaryDto(
    val added: Int,
    val failed: Int,
    val errors: List<BulkRowErrorDto> = emptyList(),
)
