package alsarix.admin.network

import kotlinx.serialization.Serializable

/** The details of a removal variation, with its counts of animals that have no individual tag. */
@Serializable
data class RemovalDetailsDto(
    val removalType: String,
    val actionDate: String? = null,
    val slaughterHouseName: String? = null,
    val slaughterHouseCode: String? = null,
    val merchantName: String? = null,
    val merchantCode: String? = null,
    val destinationBreederName: String? = null,
    val destinationBreederCode: String? = null,
    val destinationRegion: String? = null,
    val destinationCountry: String? = null,
    val movementDocumentNumber: String? = null,
    val transporterName: String? = null,
    val transporterCode: String? = null,
    val transporterVehicleNumber: String? = null,
    val cremationCode: String? = null,
    val moreThanSixtyFiveKilometers: Boolean = false,
    val untaggedCounts: List<UntaggedCountItem> = emptyList(),
)
