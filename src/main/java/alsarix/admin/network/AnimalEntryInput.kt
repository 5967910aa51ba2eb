package alsarix.admin.network

import kotlinx.serialization.Serializable

/** One animal to be added by an addition, as the entry dialog, the bulk add and the Excel upload send it. */
@Serializable
data class AnimalEntryInput(
    val animalCode: String,
    val species: String,
    val gender: String,
    val raceId: String,
    val birthDate: String,
    val leftEarTagType: String? = null,
    val leftEarTagSchema: String? = null,
    val rightEarTagType: String? = null,
    val rightEarTagSchema: String? = null,
    val originCountry: String,
    val originBreederCode: String? = null,
    val acquisitionDate: String,
    val tagDate: String? = null,
    val damCode: String? = null,
    val sireCode: String? = null,
    val sourceOffspringCode: String? = null,
    val category: String? = null,
)
