package alsarix.admin.network

import kotlinx.serialization.Serializable

/** The body of creating a handover from operationId to the operation with destinationBreederCode. */
@Serializable
data class CreateHandoverRequest(
    val operationId: String,
    val destinationBreederCode: String,
    val destinationOperationName: String,
    val actionDate: String,
)
