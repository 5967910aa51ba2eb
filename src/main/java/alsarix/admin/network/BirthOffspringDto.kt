/*
 * Serializable offspring record: code optional, gender required, available defaults to true,
 * consumed to false.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class BirthOffspringDto(
    val code: String? = null,
    val gender: String,
    val available: Boolean = true,
    val consumed: Boolean = false,
)
