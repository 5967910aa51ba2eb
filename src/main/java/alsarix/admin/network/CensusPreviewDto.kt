/*
 * A census preview before saving. For each species it holds the three bucket counts and the
 * animals behind each one.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

/** The animals alive on [asOf], per species, in the census buckets. */
@Serializable
data class CensusPreviewDto(
    val asOf: String,
    val operationId: String? = null,
    val species: List<CensusSpeciesPreviewDto> = emptyList(),
)

/**
 * One species' row: each bucket count stands beside the list of animals in that bucket.
 */
@Serializable
data class CensusSpeciesPreviewDto(
    val species: String,
    val femaleOver1yCount: Int,
    val maleOver6mCount: Int,
    val restCount: Int,
    val femaleOver1y: List<CensusAnimalRefDto> = emptyList(),
    val maleOver6m: List<CensusAnimalRefDto> = emptyList(),
    val rest: List<CensusAnimalRefDto> = emptyList(),
)
