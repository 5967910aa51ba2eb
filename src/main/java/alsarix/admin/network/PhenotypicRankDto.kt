package alsarix.admin.network

import kotlinx.serialization.Serializable

/** One animal's place in a phenotypic ranking: its value and how many records it rests on. */
@Serializable
data class PhenotypicRankDto(
    val animalId: String,
    val operationId: String,
    val code: String? = null,
    val name: String? = null,
    val species: String,
    val gender: String,
    val raceName: String? = null,
    val rank: Int,
    val value: Double,
    val recordsCount: Int = 0,
)
