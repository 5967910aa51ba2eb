/*
 * Serializable request body recording a birth registration date with optional notes.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class CreateBirthRegistrationRequest(
    val date: String,
    val notes: String? = null,
)
