/*
 * The body that saves a feed category: its name and roughage flag.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class FeedCategoryUpsertRequest(
    val name: String,
    val isRoughage: Boolean = false,
)
