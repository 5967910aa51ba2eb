package alsarix.admin.network

import kotlinx.serialization.Serializable

/** The tag applications a check's orders made, and which application each animal's order went to. */
@Serializable
data class AlsaRixTagOrdersResultDto(
    val createdRequestIds: List<String> = emptyList(),
    val orderAssignments: Map<String, String> = emptyMap(),
)
