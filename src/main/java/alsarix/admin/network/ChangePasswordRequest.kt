/*
 * The body that sends the old password together with the new one.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class ChangePasswordRequest(
    val oldPassword: String,
    val newPassword: String,
)
