package alsarix.admin.network

import kotlinx.serialization.Serializable

/** One of a stable's operations (holdings); callers show it as "lastName firstName (breederCode)". */
@Serializable
data class OperationDto(
    val id: String,
    val firstName: String = "",
    val lastName: String = "",
    val breederCode: String? = null,
)
