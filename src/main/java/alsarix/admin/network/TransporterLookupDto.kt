package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A transporter of the reference catalogue. */
@Serializable
data class TransporterLookupDto(
    val id: String,
    val name: String,
    val licenseCode: String? = null,
    val defaultVehicleNumber: String? = null,
) {
    /** The licence code, empty when there is none. */
    val transporterCode: String get() = licenseCode ?: ""

    /** The default vehicle number, empty when there is none. */
    val vehicleLicense: String get() = defaultVehicleNumber ?: ""
}
