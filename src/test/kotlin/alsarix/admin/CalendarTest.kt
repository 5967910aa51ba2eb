/*
 * Builds a stable on the test backend with one group whose mating phase started 20 days ago and
 * changed to pregnancy 5 days ago, plus an ad hoc plan with a shearing on days 2 to 4 and a
 * vaccination on day 40. It fetches calendar events for day -10 to day 10 and checks their titles,
 * kinds and the running phase's end. The same events then go through dayOccurrences to check
 * per-day placement. Last, a range that ends before it starts is expected to be refused.
 */
package alsarix.admin

import alsarix.admin.network.AdminApi
import alsarix.admin.network.CalendarApi
import alsarix.admin.network.ChangePhaseRequest
import alsarix.admin.network.CreateAdhocPlanRequest
import alsarix.admin.network.CreateGroupRequest
import alsarix.admin.network.CreatePlanActionDto
import alsarix.admin.network.CreateStableRequest
import alsarix.admin.network.CreateUserRequest
import alsarix.admin.network.GroupsApi
import alsarix.admin.network.StartPhaseRequest
import alsarix.admin.ui.dayOccurrences
import java.util.UUID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.minus
import kotlinx.datetime.plus

/** A stable's calendar: its groups' phases and plan actions on their days. */
class CalendarTest {
    /**
     * Random 8-character suffix keeps user, stable and group names unique across runs on a shared
     * backend.
     */
    private val tag = UUID.randomUUID().toString().take(8)

    @Test
    fun phasesAndActionsShowOnTheirDays() = runBlocking<Unit> {
        val client = TestBackend.signedIn()
        val admin = AdminApi(client)
        val owner = admin.createUser(CreateUserRequest("c.$tag@test.local", UsersTest.PASSWORD, "Όνομα", "Ημερολόγιο"))
        val stable = admin.createStableForUser(owner.id, CreateStableRequest("Στάνη $tag"))
        // All later calls act as the new owner, so the group and the calendar belong to that
        // owner's stable.
        client.session.setActingAs(owner.id)
        val groups = GroupsApi(client)
        val group = groups.create(stable.id, CreateGroupRequest("Μητέρες $tag", deviceCount = 30))
        // Turns java.time's today into a kotlinx LocalDate through its ISO text.
        val today = LocalDate.parse(java.time.LocalDate.now().toString())
        // d(n) is today plus n days, so d(-5) is five days ago and d(40) forty days ahead.
        val d = { n: Int -> today.plus(DatePeriod(days = n)) }
        groups.startPhase(stable.id, group.id, StartPhaseRequest("MothersMating", d(-20).toString(), "", false))
        groups.changePhase(stable.id, group.id, ChangePhaseRequest("MothersPregnancy", d(-5).toString()))
        groups.createAdhocPlan(stable.id, group.id, CreateAdhocPlanRequest("Φροντίδα", null, d(0).toString(), listOf(
            CreatePlanActionDto("Κούρεμα", "Shearing", startDate = d(2).toString(), endDate = d(4).toString()),
            CreatePlanActionDto("Εμβόλιο", "Vaccination", startDate = d(40).toString(), endDate = d(40).toString()),
        )))

        val events = CalendarApi(client).listEvents(stable.id, d(-10), d(10))
        // The vaccination at d(40) lies outside d(-10)..d(10) and is dropped; the rest come in
        // start order: mating, pregnancy, shearing.
        assertEquals(listOf("MothersMating", "MothersPregnancy", "Κούρεμα"), events.map { it.title }, "the vaccination falls outside the range")
        assertEquals(listOf("Phase", "Phase", "Action"), events.map { it.kind })
        // Pregnancy began at d(-5) and has no end yet, so it runs to its expected end 150 days
        // later: d(-5) + 150 = d(145).
        assertEquals(d(145).toString(), events[1].endDate, "a running phase lasts until its expected end")
        assertTrue(events.all { it.groupName == "Μητέρες $tag" })

        val days = dayOccurrences(events, d(-10), d(10))
        assertEquals(listOf("MothersMating"), days[d(-10)]!!.map { it.event.title })
        assertEquals(listOf("MothersMating", "MothersPregnancy"), days[d(-5)]!!.map { it.event.title }, "the change day ends one phase and starts the next")
        // The shearing spans d(2)..d(4), so its dayIndex runs 0, 1, 2 across those days.
        assertEquals(listOf(0, 1, 2), (2..4).map { n -> days[d(n)]!!.single { it.event.title == "Κούρεμα" }.dayIndex })
        // totalDays is 3 on every day of the span, not only the middle one.
        assertEquals(3, days[d(3)]!!.single { it.event.title == "Κούρεμα" }.totalDays)

        // From d(5) to d(4), one day before its start; the message is checked for the
        // before-the-start wording.
        val refused = runCatching { CalendarApi(client).listEvents(stable.id, d(5), d(5).minus(DatePeriod(days = 1))) }.exceptionOrNull()
        assertTrue("πριν από την αρχή" in refused?.message.orEmpty())
    }
}
