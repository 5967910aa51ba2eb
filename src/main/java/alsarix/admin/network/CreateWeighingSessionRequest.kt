package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A new weighing day. */
@Serializable
data class CreateWeighingSessionRequest(
    val sessionDate: String,
    val notes: String? = null,
)
