package alsarix.admin.network

import kotlinx.serialization.Serializable

/** One item of an administrative hierarchy lookup (regional unit, municipality, ...). */
@Serializable
data class LookupItemDto(
    val id: String,
    val name: String,
)
