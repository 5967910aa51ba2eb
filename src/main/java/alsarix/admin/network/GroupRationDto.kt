package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A saved ration of a group; the active one has no endDate. */
@Serializable
data class GroupRationDto(
    val id: String,
    val startDate: String,
    val endDate: String? = null,
    val isActive: Boolean,
    val entries: List<RationResultEntryDto> = emptyList(),
    val costPerHead: Double,
    val costPerGroup: Double,
)
