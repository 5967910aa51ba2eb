/*
 * The body that saves a feed subcategory; a null categoryId leaves it without a category.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class FeedSubcategoryUpsertRequest(
    val name: String,
    val categoryId: String? = null,
)
