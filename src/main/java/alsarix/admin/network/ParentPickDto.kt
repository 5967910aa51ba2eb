package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * Animal proposé comme parent (père ou mère).
 */
@Serializable
data class ParentPickDto(
    val id: String,
    val code: String? = null,
    val name: String? = null,
    val species: String,
    val raceName: String? = null,
    val birthDate: String? = null
)
