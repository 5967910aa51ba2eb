package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A transport company of the shared catalog. */
@Serializable
data class TransporterAdminDto(
    val id: String,
    val name: String,
    val licenseCode: String? = null,
    val defaultVehicleNumber: String? = null,
)
