/*
 * Serializable offspring input like the record, minus consumed: code optional, gender required,
 * available true.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class BirthOffspringInput(
    val code: String? = null,
    val gender: String,
    val available: Boolean = true,
)
