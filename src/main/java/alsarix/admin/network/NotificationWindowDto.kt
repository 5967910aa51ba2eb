/*
 * Carries a window's start and end as hour and minute Ints; no range or start-before-end check is
 * made.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class NotificationWindowDto(
    val startHour: Int,
    val startMinute: Int,
    val endHour: Int,
    val endMinute: Int
)
