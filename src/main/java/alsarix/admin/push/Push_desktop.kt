package alsarix.admin.push

val devicePlatform: DevicePlatform = DevicePlatform.Desktop
/**
 * Null here means no device name is sent with registration.
 */
val pushDeviceName: String? = null

/**
 * Desktop push isn't supported, so [registerPushToken]/[unregisterPushToken] are no-ops here.
 */
fun isPushSupported(): Boolean = false

/**
 * Never reached through the bootstrap functions, since support is false on desktop.
 */
suspend fun fetchPushToken(): String? = null
