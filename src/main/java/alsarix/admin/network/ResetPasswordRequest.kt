/*
 * The body of a password reset, carrying only the new password.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class ResetPasswordRequest(
    val newPassword: String,
)
