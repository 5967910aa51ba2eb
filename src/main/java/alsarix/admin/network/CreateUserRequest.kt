/*
 * The body for a new user account: email, password, name and surname, an optional maxStables, and
 * isVet.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class CreateUserRequest(
    val email: String,
    val password: String,
    val name: String,
    val surname: String,
    val maxStables: Int? = null,
    val isVet: Boolean = false,
)
