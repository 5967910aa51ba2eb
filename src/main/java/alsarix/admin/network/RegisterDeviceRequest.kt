package alsarix.admin.network

import alsarix.admin.push.DevicePlatform
import kotlinx.serialization.Serializable

/**
 * Internal, so only this module can build or serialize it.
 */
@Serializable
internal data class RegisterDeviceRequest(
    val token: String,
    val platform: DevicePlatform,
    val deviceName: String? = null,
)
