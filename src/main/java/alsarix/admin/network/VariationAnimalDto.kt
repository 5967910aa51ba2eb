package alsarix.admin.network

import kotlinx.serialization.Serializable

/** An animal taken into a removal or handover, with its own action date (a death date) if set. */
@Serializable
data class VariationAnimalDto(
    val animalId: String,
    val actionDate: String? = null,
)
