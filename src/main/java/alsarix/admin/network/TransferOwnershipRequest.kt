package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * Wire DTO for the ownership-transfer request.
 */
@Serializable
data class TransferOwnershipRequest(val newOwnerUserId: String)
