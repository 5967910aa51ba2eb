package alsarix.admin.network

import alsarix.admin.push.DevicePlatform
import kotlinx.serialization.Serializable

/**
 * File-private, so only this file can build or serialize it.
 */
@Serializable
private data class RegisterDeviceRequest(
    val token: String,
    val platform: DevicePlatform,
    val deviceName: String? = null,
)
