package alsarix.admin.network

import kotlinx.serialization.Serializable

/** The details of a handover variation: where the animals go and when. */
@Serializable
data class HandoverDetailsDto(
    val destinationOperationName: String? = null,
    val destinationBreederCode: String,
    val actionDate: String,
)
