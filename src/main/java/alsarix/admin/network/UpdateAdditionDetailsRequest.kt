package alsarix.admin.network

import kotlinx.serialization.Serializable

/** The body of editing an addition's details; the operation and type stay. */
@Serializable
data class UpdateAdditionDetailsRequest(
    val acquisitionDate: String? = null,
    val originCountry: String? = null,
    val originBreederCode: String? = null,
    val originBreederName: String? = null,
    val moreThanSixtyFivePercentTrade: Boolean = false,
    val transporterId: String? = null,
    val transporterCode: String? = null,
    val transporterName: String? = null,
    val transporterVehicle: String? = null,
)
