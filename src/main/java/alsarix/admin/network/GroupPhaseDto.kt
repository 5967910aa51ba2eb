package alsarix.admin.network

import kotlinx.serialization.Serializable

/** One phase of a group; the open one (no endDate) is the current phase. */
@Serializable
data class GroupPhaseDto(
    val id: String,
    val type: String,
    val startDate: String,
    val endDate: String? = null,
    val expectedEndDate: String? = null,
    val isBeingMilked: Boolean = false,
)
