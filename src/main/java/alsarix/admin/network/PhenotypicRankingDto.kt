package alsarix.admin.network

import kotlinx.serialization.Serializable

/** The animals ranked by one trait's phenotypic value. */
@Serializable
data class PhenotypicRankingDto(
    val trait: String,
    val species: String? = null,
    val items: List<PhenotypicRankDto> = emptyList(),
)
