package alsarix.admin.network

import kotlinx.serialization.Serializable

/** An animal as it stood in the registry when the check started. */
@Serializable
data class AlsaRixAnimalSnapshot(
    val animalId: String,
    val operationId: String,
    val code: String? = null,
    val electronicCode: String? = null,
    val name: String? = null,
    val species: String,
    val gender: String,
    val birthDate: String? = null,
    val leftEarTag: AnimalTagDto? = null,
    val rightEarTag: AnimalTagDto? = null,
)
