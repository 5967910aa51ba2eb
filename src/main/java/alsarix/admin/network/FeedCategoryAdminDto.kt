package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A feed category; [isRoughage] marks roughage (χονδροειδείς) as against concentrates. */
@Serializable
data class FeedCategoryAdminDto(
    val id: String,
    val name: String,
    val isRoughage: Boolean = false,
)
