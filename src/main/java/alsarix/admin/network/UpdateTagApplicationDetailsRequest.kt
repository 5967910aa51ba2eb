package alsarix.admin.network

import kotlinx.serialization.Serializable

/** The purchase details of a pending application: new tags bought, their schema or medium, and the first serial. */
@Serializable
data class UpdateTagApplicationDetailsRequest(
    val type1Quantity: Int? = null,
    val type1Schema: String? = null,
    val electronicQuantity: Int? = null,
    val electronicTagType: String? = null,
    val startSerial: String? = null,
    val notes: String? = null,
)
