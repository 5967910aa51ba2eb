/*
 * Holds one String, nextSerial, serializable via kotlinx.serialization; its content is not parsed
 * or checked here.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class NextSerialDto(
    val nextSerial: String
)
