/*
 * Serializable body holding a notification window's start and end hour and minute.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class NotificationWindowRequest(
    val startHour: Int,
    val startMinute: Int,
    val endHour: Int,
    val endMinute: Int,
)
