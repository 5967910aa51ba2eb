package alsarix.admin.network

import kotlinx.serialization.Serializable

/** Takes an animal into a removal or handover. */
@Serializable
data class AddVariationAnimalRequest(
    val animalId: String,
    val actionDate: String? = null,
)
