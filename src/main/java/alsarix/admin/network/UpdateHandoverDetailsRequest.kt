package alsarix.admin.network

import kotlinx.serialization.Serializable

/** The body of editing a handover's destination and date. */
@Serializable
data class UpdateHandoverDetailsRequest(
    val destinationBreederCode: String,
    val destinationOperationName: String,
    val actionDate: String,
)
