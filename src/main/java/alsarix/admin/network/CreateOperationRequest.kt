package alsarix.admin.network

import kotlinx.serialization.Serializable

/** The body of both creating and updating an operation. */
@Serializable
data class CreateOperationRequest(
    val firstName: String,
    val lastName: String,
    val breederCode: String? = null,
)
