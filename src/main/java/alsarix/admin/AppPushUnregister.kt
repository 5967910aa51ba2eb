/*
 * Forwards the device API to unregisterPushToken, which does the unregistration.
 */
package alsarix.admin

import alsarix.admin.network.DeviceApi
import alsarix.admin.push.unregisterPushToken

internal suspend fun appPushUnregister(deviceApi: DeviceApi) {
    unregisterPushToken(deviceApi)
}
