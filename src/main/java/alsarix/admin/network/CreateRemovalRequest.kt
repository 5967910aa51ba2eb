package alsarix.admin.network

import kotlinx.serialization.Serializable

/** The body of creating a removal; kind is a RemovalKind serverName, destinationLide a RemovalDestination one. */
@Serializable
data class CreateRemovalRequest(
    val kind: String,
    val actionDate: String? = null,
    val moreThan65Km: Boolean = false,
    val slaughterHouseCode: String? = null,
    val slaughterHouseName: String? = null,
    val destBreederCode: String? = null,
    val destBreederName: String? = null,
    val transporterCode: String? = null,
    val transporterName: String? = null,
    val transporterVehicle: String? = null,
    val merchantCode: String? = null,
    val cremationCode: String? = null,
    val destinationLide: String? = null,
    val destinationCountry: String? = null,
    val movementDocNumber: String? = null,
)
