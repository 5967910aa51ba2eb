/*
 * Immutable value pairing a calendar event with a date and two integers.
 */
package alsarix.admin.ui

import alsarix.admin.network.CalendarEventDto
import kotlinx.datetime.LocalDate

internal data class DayOccurrence(
    val event: CalendarEventDto,
    val day: LocalDate,
    val dayIndex: Int,
    val totalDays: Int,
)
