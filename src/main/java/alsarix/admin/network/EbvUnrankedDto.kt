package alsarix.admin.network

import kotlinx.serialization.Serializable

/** An animal the genetic evaluation could not rank, with the reason. */
@Serializable
data class EbvUnrankedDto(
    val animalId: String,
    val operationId: String,
    val code: String? = null,
    val name: String? = null,
    val species: String,
    val gender: String,
    val raceName: String? = null,
    val reason: String,
)
