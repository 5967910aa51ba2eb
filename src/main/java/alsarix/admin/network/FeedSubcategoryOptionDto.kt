package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A subcategory a stable feed or rule can take, with its category. */
@Serializable
data class FeedSubcategoryOptionDto(
    val id: String,
    val name: String,
    val categoryId: String,
    val categoryName: String,
)
