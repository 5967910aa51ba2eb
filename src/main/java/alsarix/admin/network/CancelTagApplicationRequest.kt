package alsarix.admin.network

import kotlinx.serialization.Serializable

/** Why the application is canceled; null is left out of the body. */
@Serializable
data class CancelTagApplicationRequest(
    val reason: String? = null,
)
