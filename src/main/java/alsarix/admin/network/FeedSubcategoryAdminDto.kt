package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A feed subcategory; [categoryId] null means not assigned to a category. */
@Serializable
data class FeedSubcategoryAdminDto(
    val id: String,
    val name: String,
    val categoryId: String? = null,
    val categoryName: String? = null,
)
