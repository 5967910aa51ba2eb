package alsarix.admin.push

import alsarix.admin.network.DeviceApi

/**
 * Registers this device's push token, or removes it.
 * If the platform can't deliver pushes, or fetching the token or calling the API fails,
 * this is a silent no-op.
 */
suspend fun registerPushToken(deviceApi: DeviceApi) {
    if (!isPushSupported()) return
    // A thrown fetch and a null token both end here without calling the API.
    val token = runCatching { fetchPushToken() }.getOrNull() ?: return
    // Failures from the API call are swallowed, so callers never see a registration error.
    runCatching { deviceApi.register(token, devicePlatform, pushDeviceName) }
}

suspend fun unregisterPushToken(deviceApi: DeviceApi) {
    if (!isPushSupported()) return
    val token = runCatching { fetchPushToken() }.getOrNull() ?: return
    runCatching { deviceApi.unregister(token) }
}
