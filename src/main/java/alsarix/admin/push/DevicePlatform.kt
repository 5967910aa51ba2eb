/*
 * Lists the platforms a device can report, serializable with kotlinx.serialization.
 */
package alsarix.admin.push

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class DevicePlatform {
    Android,
    /**
     * Serialized as "iOS" rather than the constant name.
     */
    @SerialName("iOS") Ios,
    Desktop,
    Web,
}
