package alsarix.admin.network

import kotlinx.serialization.Serializable

/** One ear (Left or Right) of a completed application's replacement whose new tag has not been put on yet. */
@Serializable
data class AvailableTagReplacementDto(
    val replacementId: String,
    val ear: String,
    val animalId: String,
    val animalCode: String? = null,
    val ownerLabel: String? = null,
    val tagApplicationId: String? = null,
    val newTagType: String? = null,
    val newSchema: String? = null,
)
