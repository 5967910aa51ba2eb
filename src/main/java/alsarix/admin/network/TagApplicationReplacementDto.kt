package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * One animal of a tag application: its ear tags when it was added and, per ear, the new tag type
 * (OldEar, ElectronicEar, ElectronicBall; null keeps the ear) and, for OldEar, the schema.
 */
@Serializable
data class TagApplicationReplacementDto(
    val id: String,
    val animalId: String,
    val animalCode: String? = null,
    val animalName: String? = null,
    val animalSpecies: String? = null,
    val animalRaceName: String? = null,
    val animalGender: String? = null,
    val animalBirthDate: String? = null,
    val leftEarTag: AnimalTagDto? = null,
    val rightEarTag: AnimalTagDto? = null,
    val leftNewTagType: String? = null,
    val leftNewSchema: String? = null,
    val rightNewTagType: String? = null,
    val rightNewSchema: String? = null,
)
