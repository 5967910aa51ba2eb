package alsarix.admin.network

import kotlinx.serialization.Serializable

/** The body of creating an addition; operationType is an AdditionSubType serverName. */
@Serializable
data class CreateAdditionRequest(
    val operationId: String,
    val operationType: String,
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
