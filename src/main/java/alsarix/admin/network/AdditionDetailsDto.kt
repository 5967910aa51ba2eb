package alsarix.admin.network

import kotlinx.serialization.Serializable

/** The details of an addition variation. */
@Serializable
data class AdditionDetailsDto(
    val additionType: String,
    val acquisitionDate: String? = null,
    val originCountry: String? = null,
    val originBreederCode: String? = null,
    val originBreederName: String? = null,
    val transporterId: String? = null,
    val transporterName: String? = null,
    val transporterCode: String? = null,
    val transporterVehicleNumber: String? = null,
    val moreThanSixtyFiveKilometers: Boolean = false,
)
