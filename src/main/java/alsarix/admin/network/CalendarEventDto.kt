package alsarix.admin.network

import kotlinx.serialization.Serializable

/** An event of a stable's calendar: a group's phase or plan action over startDate..endDate. */
@Serializable
data class CalendarEventDto(
    val id: String,
    val title: String,
    val startDate: String,
    val endDate: String? = null,
    val kind: String,
    val groupId: String? = null,
    val groupName: String? = null,
    val description: String? = null,
)
