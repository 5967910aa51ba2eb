/*
 * Drives the admin UI's groups and calendar composables against a signed-in backend and checks the
 * text they render. farm() builds the data first: as an admin it creates an owner and a stable for
 * that owner, switches the session to act as the owner, then makes a group with a device count of
 * 42, starts a mating phase three days back and adds an ad hoc plan with one shearing action dated
 * today. The two screen tests render a tab over that stable and wait for loaded text before
 * asserting. The third test renders QuantityStepper alone over local state and drives typing,
 * outside updates and a held button under the test clock.
 */
package alsarix.admin

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runComposeUiTest
import alsarix.admin.network.AdminApi
import alsarix.admin.network.ApiClient
import alsarix.admin.network.CreateAdhocPlanRequest
import alsarix.admin.network.CreateGroupRequest
import alsarix.admin.network.CreatePlanActionDto
import alsarix.admin.network.CreateStableRequest
import alsarix.admin.network.CreateUserRequest
import alsarix.admin.network.GroupsApi
import alsarix.admin.network.StartPhaseRequest
import alsarix.admin.ui.CalendarTab
import alsarix.admin.ui.GroupsTab
import alsarix.admin.ui.QuantityStepper
import java.time.LocalDate
import java.util.UUID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

/** The Groups tab's list and a group's detail, and the calendar's month grid and agenda, as screens. */
@OptIn(ExperimentalTestApi::class)
class GroupsUiTest {
    /**
     * Eight characters of a random UUID, appended to the email and to the stable, group and action
     * names, so text lookups match only what this instance created.
     */
    private val tag = UUID.randomUUID().toString().take(8)

    /** A stable with a group in mating since 3 days ago and a shearing action today. */
    private fun farm(): Triple<ApiClient, String, String> = runBlocking {
        val client = TestBackend.signedIn()
        val admin = AdminApi(client)
        val owner = admin.createUser(CreateUserRequest("ui.g.$tag@test.local", UsersTest.PASSWORD, "Όνομα", "Οθόνη"))
        val stable = admin.createStableForUser(owner.id, CreateStableRequest("Στάνη $tag"))
        // The admin calls above run before this switch; the group, phase and plan calls after it
        // run with the session acting as the new stable's owner.
        client.session.setActingAs(owner.id)
        val api = GroupsApi(client)
        val group = api.create(stable.id, CreateGroupRequest("Μητέρες $tag", deviceCount = 42))
        val today = LocalDate.now()
        // Starting the phase three days back makes today its fourth day, which the calendar test
        // reads in the agenda.
        api.startPhase(stable.id, group.id, StartPhaseRequest("MothersMating", today.minusDays(3).toString(), "", false))
        api.createAdhocPlan(stable.id, group.id, CreateAdhocPlanRequest("Φροντίδα", null, today.toString(),
            listOf(CreatePlanActionDto("Κούρεμα $tag", "Shearing", startDate = today.toString(), endDate = today.toString()))))
        Triple(client, stable.id, group.id)
    }

    @Test
    fun groupsListOpensAGroupsDetailAndItsTabs() = runComposeUiTest {
        val (client, stableId) = farm()
        setContent { GroupsTab(client, GroupsApi(client), stableId) }

        // waitUntil polls the semantics tree for up to 10 seconds; fetching all matching nodes and
        // testing for emptiness does not throw while the list is still loading, as a single-node
        // lookup would.
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText("Μητέρες $tag")).fetchSemanticsNodes().isNotEmpty() }
        // The 42 in this row is the deviceCount given to the group in farm().
        onNodeWithText("Πρόβατα · 42 ζώα").assertExists()
        // Clicking the row opens the group's detail, whose current-phase section is awaited before
        // the phase text is checked.
        onNodeWithText("Μητέρες $tag").performClick()
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText("Τρέχουσα φάση")).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Τα θηλυκά βρίσκονται με τα αρσενικά για οχεία.").assertExists()
        onNodeWithText("Ενέργειες").performClick()
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText("Κούρεμα $tag")).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Φροντίδα").assertExists()
    }

    @Test
    fun calendarShowsThePhaseAndTheActionInTheGridAndTheAgenda() = runComposeUiTest {
        val (client, stableId) = farm()
        setContent { CalendarTab(client, stableId) }

        // The grid marks today, so its day list below starts on today's events.
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText("Κούρεμα $tag")).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(onAllNodesWithText("Φάση: Οχεία").fetchSemanticsNodes().isNotEmpty())
        assertTrue(onAllNodesWithText("Οχεία").fetchSemanticsNodes().isNotEmpty(), "the phase's bar in the grid")
        onNodeWithText("Ατζέντα").performClick()
        val today = LocalDate.now()
        // Zero-padded day and month and a four-digit year, matched as a substring so any text
        // around the date in the header does not stop the match.
        val dayHeader = "%02d/%02d/%04d".format(today.dayOfMonth, today.monthValue, today.year)
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText(dayHeader, substring = true)).fetchSemanticsNodes().isNotEmpty() }
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText("Κούρεμα $tag")).fetchSemanticsNodes().isNotEmpty() }
        // The phase started three days ago; counting its start day as day 1, today is day 4.
        assertTrue(onAllNodes(hasText("ημέρα 4 από 43", substring = true)).fetchSemanticsNodes().isNotEmpty(), "the phase's fourth of 43 days today")
    }

    @Test
    fun rationStepperKeepsWhatIsTypedAndStepsFromTheLatestValue() = runComposeUiTest {
        // Held outside setContent so the test can change the value from outside the stepper and
        // read what its callback wrote.
        var kg by mutableStateOf(0.0)
        setContent { QuantityStepper(kg, { kg = it }) }

        val field = onNode(hasSetTextAction())
        // The replacement clears the field first; the two inputs then append, building the text in
        // steps with a comma as the decimal separator.
        field.performTextReplacement("1")
        field.performTextInput("2")
        field.performTextInput(",5")
        waitForIdle()
        // The field keeps the text exactly as typed, while the callback has already parsed it to
        // 12.5.
        field.assertTextEquals("12,5")
        assertEquals(12.5, kg)

        // A change from outside is shown reformatted with two decimals, unlike typed text.
        kg = 3.0
        waitForIdle()
        field.assertTextEquals("3,00")
        // Held: steps from 400 ms on, every 80 ms, from the latest value; the release adds none.
        val plus = onNodeWithContentDescription("+")
        plus.performMouseInput { moveTo(center); press() }
        // Ten 100 ms advances hold the button for 1000 ms of test-clock time, well past the 400 ms
        // before stepping begins.
        repeat(10) { mainClock.advanceTimeBy(100) }
        // Read before the release, so the equality at the end shows that releasing added nothing.
        val held = kg
        // Time stands still for the release, so the held button can't step on while it waits.
        mainClock.autoAdvance = false
        plus.performMouseInput { release() }
        mainClock.autoAdvance = true
        waitForIdle()
        // At least 0.3 above the starting 3.0, so more than one step happened while held.
        assertTrue(held >= 3.3, "several steps while held, got $held")
        assertEquals(held, kg)
    }
}
