package alsarix.admin.network

import kotlinx.serialization.Serializable

/** The cost of one day of a ration for the whole group; isManual when edited. */
@Serializable
data class GroupRationDailyCostDto(
    val id: String,
    val date: String,
    val totalCost: Double,
    val isManual: Boolean = false,
)
