package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class StableQuotaDto(
    val used: Int,
    val max: Int? = null,
)
