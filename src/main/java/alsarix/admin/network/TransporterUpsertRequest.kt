package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class TransporterUpsertRequest(
    val name: String,
    val licenseCode: String? = null,
    val defaultVehicleNumber: String? = null,
)
