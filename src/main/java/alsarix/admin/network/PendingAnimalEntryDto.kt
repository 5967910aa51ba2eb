package alsarix.admin.network

import kotlinx.serialization.Serializable

/** An animal entry of an addition, as stored, with the checks it fails (errors). */
@Serializable
data class PendingAnimalEntryDto(
    val id: String,
    val animalCode: String? = null,
    val species: String? = null,
    val gender: String? = null,
    val raceId: String? = null,
    val raceName: String? = null,
    val birthDate: String? = null,
    val leftEarTagType: String? = null,
    val leftEarTagSchema: String? = null,
    val rightEarTagType: String? = null,
    val rightEarTagSchema: String? = null,
    val originCountry: String? = null,
    val originBreederCode: String? = null,
    val acquisitionDate: String? = null,
    val tagDate: String? = null,
    val damCode: String? = null,
    val sireCode: String? = null,
    val sourceOffspringCode: String? = null,
    val category: String? = null,
    val errors: List<ValidationFieldErrorDto> = emptyList(),
)
