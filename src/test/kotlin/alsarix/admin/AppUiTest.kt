/*
 * Runs the whole admin App inside a Compose UI test against the test backend. Users and stables
 * are created beforehand through AdminApi, and their names carry a random tag. The tests type into
 * tagged fields and click nodes found by Greek text or content description. They call waitUntil
 * for each screen that loads over the network, then check the SessionStore flows that the App
 * shares with the test.
 */
package alsarix.admin

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import alsarix.admin.network.AdminApi
import alsarix.admin.network.CreateStableRequest
import alsarix.admin.network.CreateUserRequest
import alsarix.admin.session.SessionStore
import alsarix.admin.network.ApiClient
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import java.util.UUID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

/** The app from its start: login, the users list, acting as a user, their stable's tabs, back, deleting the user, logout. */
@OptIn(ExperimentalTestApi::class)
class AppUiTest {
    @Test
    fun loginFindUserActAsThemComeBackAndLogOut() = runComposeUiTest {
        val tag = UUID.randomUUID().toString().take(8)
        // Two users are made: one with a stable, for acting as them, and one with none, for the
        // delete step later. Both surnames carry the tag, so one search finds both.
        val user = runBlocking {
            val admin = AdminApi(TestBackend.signedIn())
            admin.createUser(CreateUserRequest("ui.other.$tag@test.local", UsersTest.PASSWORD, "Άννα", "Σπύρου$tag"))
            admin.createUser(CreateUserRequest("ui.$tag@test.local", UsersTest.PASSWORD, "Ελένη", "Ράλλη$tag")).also {
                admin.createStableForUser(it.id, CreateStableRequest("Στάνη $tag"))
            }
        }
        // The client and the App share one SessionStore, so the test reads the same flows the UI
        // updates.
        val session = SessionStore(MemoryStorage())
        setContent { App(ApiClient(session, TestBackend.url), session) }

        signInAsAdmin()

        onNodeWithTag("users_search").performTextInput(tag)
        // The list loads from the backend, hence the longer 10 s wait. Rows read surname first,
        // then first name.
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText("Ράλλη$tag Ελένη")).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Ράλλη$tag Ελένη").performClick()
        waitUntil(timeoutMillis = 5_000) { onAllNodes(hasText("Ενέργεια ως χρήστης")).fetchSemanticsNodes().isNotEmpty() }
        // Acting as the user opens their stables list and sets actingAsUserIdFlow to their id.
        onNodeWithText("Ενέργεια ως χρήστης").performClick()
        waitUntil(timeoutMillis = 5_000) { onAllNodes(hasText("Στάνη $tag")).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(user.id, session.actingAsUserIdFlow.value)

        // The stable opens on its first tab; a tab with sub-tabs opens on its first, and each sub-tab is its own page.
        onNodeWithText("Στάνη $tag").performClick()
        waitUntil(timeoutMillis = 5_000) { onAllNodes(hasText("Γενετική βελτίωση")).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Γενετική βελτίωση").performClick()
        // A new stable has no records, so each sub-tab shows a count of 0.
        waitUntil(timeoutMillis = 5_000) { onAllNodes(hasText("Ημέρες ελέγχου (0)")).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Γεννήσεις").performClick()
        waitUntil(timeoutMillis = 5_000) { onAllNodes(hasText("Καταγραφές γεννήσεων (0)")).fetchSemanticsNodes().isNotEmpty() }
        // The first Back leaves the stable and clears selectedStableIdFlow. Acting as the user
        // continues, so their name stays in the title.
        onNodeWithContentDescription("Πίσω").performClick()
        waitUntil(timeoutMillis = 5_000) { onAllNodes(hasText("Στάβλοι · Ράλλη$tag Ελένη")).fetchSemanticsNodes().isNotEmpty() }
        assertNull(session.selectedStableIdFlow.value)

        // The second Back ends acting as the user and returns to the users list.
        onNodeWithContentDescription("Πίσω").performClick()
        waitUntil(timeoutMillis = 5_000) { onAllNodes(hasText("AMS 2 · Χρήστες")).fetchSemanticsNodes().isNotEmpty() }
        assertNull(session.actingAsUserIdFlow.value)

        // Deleting a user (one who owns no stable) from its pane reloads the list without them.
        onNodeWithTag("users_search").performTextClearance()
        onNodeWithTag("users_search").performTextInput(tag)
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText("Σπύρου$tag Άννα")).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Σπύρου$tag Άννα").performClick()
        waitUntil(timeoutMillis = 5_000) { onAllNodes(hasText("Διαγραφή")).fetchSemanticsNodes().isNotEmpty() }
        // The pane's Delete button and the dialog's confirm button share the same text. The first
        // match opens the dialog, and once its title shows, the last match confirms.
        onAllNodesWithText("Διαγραφή").onFirst().performClick()
        waitUntil(timeoutMillis = 5_000) { onAllNodes(hasText("Διαγραφή χρήστη")).fetchSemanticsNodes().isNotEmpty() }
        onAllNodesWithText("Διαγραφή").onLast().performClick()
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText("Σπύρου$tag Άννα")).fetchSemanticsNodes().isEmpty() }
        // Any text containing "composition" counts as an error shown on screen, and none may
        // appear.
        assertEquals(0, onAllNodes(hasText("composition", substring = true)).fetchSemanticsNodes().size, "no error shows")

        onNodeWithContentDescription("Λογαριασμός").performClick()
        onNodeWithText("Αποσύνδεση").performClick()
        waitUntil(timeoutMillis = 5_000) { onAllNodes(hasText("Σύνδεση διαχειριστή")).fetchSemanticsNodes().isNotEmpty() }
        assertNull(session.tokenFlow.value)
    }

    /** Drawer › Στάβλοι, open a stable and delete it: its row leaves the list at once, with no error. */
    @Test
    fun deletedStableLeavesTheListAtOnce() = runComposeUiTest {
        val tag = UUID.randomUUID().toString().take(8)
        // The stable's name carries the tag, so the stables search finds it.
        runBlocking {
            val admin = AdminApi(TestBackend.signedIn())
            val owner = admin.createUser(CreateUserRequest("ui.stable.$tag@test.local", UsersTest.PASSWORD, "Νίκος", "Λάμπρου$tag"))
            admin.createStableForUser(owner.id, CreateStableRequest("Μάντρα $tag"))
        }
        val session = SessionStore(MemoryStorage())
        val client = ApiClient(session, TestBackend.url)
        // The stable's list loads take as long as over a network, so the pane closes while the reload runs;
        // a load cancelled on the way is noted, since waitUntil here never times out.
        var reloadCancelled = false
        // The interceptor is installed before setContent, so every request the App sends passes
        // through it. Only requests whose search parameter equals the tag are slowed by 500 ms.
        client.http.plugin(HttpSend).intercept { request ->
            if (request.url.parameters["search"] == tag) {
                // The exception is rethrown after it is noted, so the cancelled request still ends
                // as cancelled.
                try { delay(500) } catch (e: CancellationException) { reloadCancelled = true; throw e }
            }
            execute(request)
        }
        setContent { App(client, session) }
        signInAsAdmin()

        onNodeWithContentDescription("Μενού").performClick()
        onNodeWithText("Στάβλοι").performClick()
        onNodeWithTag("stables_search").performTextInput(tag)
        // The 10 s wait covers the 500 ms slowdown on each tagged load.
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText("Μάντρα $tag")).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Μάντρα $tag").performClick()
        waitUntil(timeoutMillis = 5_000) { onAllNodes(hasText("Διαγραφή")).fetchSemanticsNodes().isNotEmpty() }
        onAllNodesWithText("Διαγραφή").onFirst().performClick()
        waitUntil(timeoutMillis = 5_000) { onAllNodes(hasText("Διαγραφή στάβλου")).fetchSemanticsNodes().isNotEmpty() }
        onAllNodesWithText("Διαγραφή").onLast().performClick()
        // The wait ends when the row is gone or as soon as a cancelled reload is seen. In the
        // second case, the next line fails.
        waitUntil(timeoutMillis = 10_000) { reloadCancelled || onAllNodes(hasText("Μάντρα $tag")).fetchSemanticsNodes().isEmpty() }
        assertFalse(reloadCancelled, "the list reload after the delete runs to its end")
        assertEquals(0, onAllNodes(hasText("composition", substring = true)).fetchSemanticsNodes().size, "no error shows")
    }

    /** Signs in on the login screen as the stand-in's admin and waits for the users list. */
    private fun ComposeUiTest.signInAsAdmin() {
        onNodeWithTag("login_email").performTextInput(TestBackend.ADMIN_EMAIL)
        onNodeWithTag("login_password").performTextInput(TestBackend.ADMIN_PASSWORD)
        onNodeWithText("Σύνδεση").performClick()
        // Returns once the users list title shows, so callers can use users_search right away.
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText("AMS 2 · Χρήστες")).fetchSemanticsNodes().isNotEmpty() }
    }
}
