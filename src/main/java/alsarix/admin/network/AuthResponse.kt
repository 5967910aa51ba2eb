/*
 * Serializable auth result holding a token, user id, email and list of role names.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class AuthResponse(
    val token: String,
    val userId: String,
    val email: String,
    val roles: List<String>,
)
