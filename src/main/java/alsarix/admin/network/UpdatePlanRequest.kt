package alsarix.admin.network

import kotlinx.serialization.Serializable

/** Renames a plan or moves its application date. */
@Serializable
data class UpdatePlanRequest(
    val name: String,
    val description: String,
    val applicationDate: String,
)
