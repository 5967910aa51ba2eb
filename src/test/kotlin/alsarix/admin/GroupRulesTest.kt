/*
 * Exercises pure UI helpers without a backend. It covers the phase catalog per group type and its
 * next-phase rule, and expected phase ends from ISO start dates. It also covers conversion between
 * percent text and fractions, template action dates as an application date plus day offsets, and
 * the calendar's per-day occurrences and six-week grid. Non-ISO dates and unreadable numbers give
 * empty strings, empty lists or null, not exceptions.
 */
package alsarix.admin

import alsarix.admin.network.CalendarEventDto
import alsarix.admin.network.PlanTemplateActionDto
import alsarix.admin.network.PlanTemplateDto
import alsarix.admin.ui.GroupPhaseCatalogUi
import alsarix.admin.ui.GroupPhaseUi
import alsarix.admin.ui.GroupTypeUi
import alsarix.admin.ui.dayOccurrences
import alsarix.admin.ui.expectedEndIso
import alsarix.admin.ui.fractionToPercentString
import alsarix.admin.ui.gridRange
import alsarix.admin.ui.nextPhaseFor
import alsarix.admin.ui.percentToFraction
import alsarix.admin.ui.templateActionsAt
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate

/** The rules the group and calendar tabs rest on. */
class GroupRulesTest {
    @Test
    fun phaseCatalogAllowsEachTypesPhasesInOrder() {
        // The mothers' cycle lists its four phases in cycle order, by server name.
        assertEquals(listOf("MothersMating", "MothersPregnancy", "MothersLactation", "MothersDry"), GroupPhaseCatalogUi.allowedFor("ProductiveMothers").map { it.serverName })
        assertEquals(emptyList(), GroupPhaseCatalogUi.allowedFor("NonProductive"))
        assertEquals(emptyList(), GroupPhaseCatalogUi.allowedFor(null))
        // An unrecognised server type maps to NonProductive, whose phase list is empty.
        assertEquals(GroupTypeUi.NonProductive, GroupTypeUi.fromServer("Cattle"), "an unknown type has no phases")
        // Mothers and rams start over; fattening and replacements end with their last phase.
        assertEquals(GroupPhaseUi.MothersMating, nextPhaseFor("ProductiveMothers", GroupPhaseUi.MothersDry))
        assertEquals(GroupPhaseUi.RamsRest, nextPhaseFor("BreedingMales", GroupPhaseUi.RamsActiveMating))
        assertEquals(GroupPhaseUi.LambsFattening, nextPhaseFor("Fattening", GroupPhaseUi.LambsWeaning))
        // null means there is no next phase: fattening stops at ready-for-slaughter.
        assertNull(nextPhaseFor("Fattening", GroupPhaseUi.LambsReadyForSlaughter))
        assertNull(nextPhaseFor("LambsKids", GroupPhaseUi.ReplacementIntegration))
        assertEquals(GroupPhaseUi.ReplacementGrowth, nextPhaseFor("LambsKids", null), "with no phase yet, the first one")
        // 2025-01-31 + 150 days: 28 to Feb 28, 31 to Mar 31, 30 to Apr 30, 31 to May 31 (120),
        // then 30 more to Jun 30.
        assertEquals("2025-06-30", expectedEndIso(GroupPhaseUi.MothersPregnancy, "2025-01-31"), "150 days")
        // Ready-for-slaughter yields the start date itself, i.e. no added duration.
        assertEquals("2025-01-31", expectedEndIso(GroupPhaseUi.LambsReadyForSlaughter, "2025-01-31"))
        // A day-first date is not ISO, so no end can be computed and the result is empty text.
        assertEquals("", expectedEndIso(GroupPhaseUi.MothersDry, "31/01/2025"))
    }

    @Test
    fun percentsAndFractions() {
        // Comma or dot decimals and surrounding spaces are accepted: 25,5 % becomes 0.255.
        assertEquals(0.255, percentToFraction("25,5")!!, 1e-12)
        assertEquals(0.255, percentToFraction(" 25.5 ")!!, 1e-12)
        // Empty or non-numeric text gives null rather than zero.
        assertNull(percentToFraction(""))
        assertNull(percentToFraction("είκοσι"))
        assertEquals("25.5", fractionToPercentString(0.255))
        // Trailing zeros are dropped, so 0.1 shows as 10, not 10.0.
        assertEquals("10", fractionToPercentString(0.1))
        assertEquals("", fractionToPercentString(null))
        // Round trip: 0.333 becomes 33.3 and parses back to 0.333.
        assertEquals(0.333, percentToFraction(fractionToPercentString(0.333))!!, 1e-12, "the field's text reads back the same")
    }

    @Test
    fun templateActionsFallOnTheApplicationDatePlusTheirOffsets() {
        fun action(title: String, start: Int, end: Int) = PlanTemplateActionDto(title, title, null, "Other", null, null, start, end)
        val template = PlanTemplateDto("t", "Πρότυπο", actions = listOf(action("α", 0, 0), action("β", 27, 30), action("γ", 365, 365)))
        // 2024 is a leap year: 2024-02-03 + 27 = 2024-03-01 (26 days reach Feb 29), +30 =
        // 2024-03-04, and +365 lands on 2025-02-02 because the span holds Feb 29.
        assertEquals(
            listOf(Triple("α", "2024-02-03", "2024-02-03"), Triple("β", "2024-03-01", "2024-03-04"), Triple("γ", "2025-02-02", "2025-02-02")),
            templateActionsAt(template, "2024-02-03").map { Triple(it.title, it.startDate, it.endDate) },
            "across a leap February and a year",
        )
        // A non-ISO application date yields no actions at all.
        assertEquals(emptyList(), templateActionsAt(template, "03/02/2024"))
    }

    @Test
    fun calendarDayOccurrences() {
        fun event(id: String, start: String, end: String?) = CalendarEventDto(id, id, start, end, "Action")
        val from = LocalDate.parse("2024-05-01")
        val to = LocalDate.parse("2024-05-31")
        // long starts before the range, one has no end, backwards ends before it starts, after
        // lies wholly past the range.
        val days = dayOccurrences(
            listOf(event("long", "2024-04-28", "2024-05-02"), event("one", "2024-05-02", null), event("backwards", "2024-05-10", "2024-05-08"), event("after", "2024-06-01", "2024-06-03")),
            from, to,
        )
        // Only days inside May that carry an occurrence become keys, sorted by date; after
        // contributes nothing.
        assertEquals(listOf("2024-05-01", "2024-05-02", "2024-05-10"), days.keys.map { it.toString() }, "clipped to the range, in day order")
        // long runs Apr 28 to May 2, five days, so May 1 is its index 3 counted from its own
        // start.
        assertEquals(listOf(Triple("long", 3, 5)), days[from]!!.map { Triple(it.event.id, it.dayIndex, it.totalDays) }, "counted from the event's own start")
        // On May 2 long is at index 4, its last day, and one, with a null end, is a single day at
        // index 0.
        assertEquals(listOf("long" to 4, "one" to 0), days[LocalDate.parse("2024-05-02")]!!.map { it.event.id to it.dayIndex })
        assertEquals(1, days[LocalDate.parse("2024-05-10")]!!.single().totalDays, "an end before the start counts as the start day")

        // For 2024-05-17 the month starts on Wednesday May 1, so the grid backs up to Monday Apr
        // 29 and spans 42 days to Sunday Jun 9.
        val (first, last) = gridRange(LocalDate.parse("2024-05-17"))
        assertEquals(LocalDate.parse("2024-04-29"), first)
        assertEquals(DayOfWeek.MONDAY, first.dayOfWeek)
        assertEquals(LocalDate.parse("2024-06-09"), last, "six weeks")
    }
}
