/*
 * Names one animal in a census bucket: its id, code, name, gender, birth date and operation.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class CensusAnimalRefDto(
    val id: String,
    val code: String? = null,
    val name: String? = null,
    val gender: String,
    val birthDate: String? = null,
    val operationId: String? = null,
)
