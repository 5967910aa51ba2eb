package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A transporter as the variations' lookup lists it; the code and vehicle fill the addition form. */
@Serializable
data class TransporterLookupDto(
    val id: String,
    val name: String,
    val licenseCode: String? = null,
    val defaultVehicleNumber: String? = null,
) {
    val transporterCode: String get() = licenseCode.orEmpty()
    val vehicleLicense: String get() = defaultVehicleNumber.orEmpty()
}
