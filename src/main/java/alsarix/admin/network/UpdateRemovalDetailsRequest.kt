package alsarix.admin.network

import kotlinx.serialization.Serializable

/** The body of editing a removal's details; the kind stays. */
@Serializable
data class UpdateRemovalDetailsRequest(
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
