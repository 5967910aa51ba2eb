/*
 * The email and password pair, serialized as the body of a sign-in request.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val email: String,
    val password: String,
)
