/*
 * A Compose UI test that seeds a backend through the API clients with a user, a stable, an
 * operation and a purchase addition holding one pending entry, then renders VariationsTab and
 * drives it by on-screen text. It opens the addition and checks that its entry shows. It then
 * tries to save an entry with a malformed code and sees the error next to its field label,
 * cancels, submits the addition, and finally opens the addition dialog from the New menu.
 */
package alsarix.admin

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import alsarix.admin.network.AdminApi
import alsarix.admin.network.AnimalEntryInput
import alsarix.admin.network.CreateAdditionRequest
import alsarix.admin.network.CreateOperationRequest
import alsarix.admin.network.CreateStableRequest
import alsarix.admin.network.CreateUserRequest
import alsarix.admin.network.OperationsApi
import alsarix.admin.network.VariationApi
import alsarix.admin.ui.VariationsTab
import java.util.UUID
import kotlin.test.Test
import kotlinx.coroutines.runBlocking

/** The Variations tab as a screen: its list, the selected addition's pane, the dialogs and the checks they show. */
@OptIn(ExperimentalTestApi::class)
class VariationsUiTest {
    @Test
    fun openAnAdditionSeeAnEntrysChecksAndSubmitIt() = runComposeUiTest {
        // The random tag keeps the email and stable name distinct on every run, so repeated runs
        // against the same backend never reuse an existing user's email.
        val tag = UUID.randomUUID().toString().take(8)
        val client = runBlocking { TestBackend.signedIn() }
        // Seeding finishes inside runBlocking before setContent, so the tab's first load already
        // finds the addition and its pending entry.
        val (stableId, operations) = runBlocking {
            val admin = AdminApi(client)
            val owner = admin.createUser(CreateUserRequest("varui.$tag@test.local", UsersTest.PASSWORD, "Άννα", "Βοσκού"))
            val stable = admin.createStableForUser(owner.id, CreateStableRequest("Στάνη $tag"))
            // The session acts as the new owner before the operation is created.
            client.session.setActingAs(owner.id)
            val op = OperationsApi(client).createAsActingUser(stable.id, CreateOperationRequest("Άννα", "Βοσκού", "EL10000001"))
            val api = VariationApi(client)
            val v = api.createAddition(stable.id, CreateAdditionRequest(op.id, "Purchase", "2024-01-10", "Ελλάδα", "EL33333333", "Πωλητής", transporterName = "Ιδίοις μέσοις"))
            api.addPendingEntry(stable.id, v.id, AnimalEntryInput("EL100000010701", "Sheep", "Female", "sh-chios", "2023-03-01", originCountry = "Ελλάδα", acquisitionDate = "2024-01-10"))
            // Only the stable id and the single created operation reach the tab.
            stable.id to listOf(op)
        }
        setContent { VariationsTab(client, stableId, operations, isSuperAdmin = true) }

        // waitUntil polls the semantics tree for up to ten seconds, because the list loads
        // asynchronously and onNodeWithText fails unless exactly one node matches.
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText("Προσθήκη · Αγορά")).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Προσθήκη · Αγορά").performClick()
        // The animal code added in the seeding step appears once the selected addition's pane has
        // loaded.
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText("EL100000010701")).fetchSemanticsNodes().isNotEmpty() }

        // A new entry with a malformed code: the dialog shows the server's check by its label.
        onNodeWithText("Προσθήκη ζώου").performClick()
        waitUntil(timeoutMillis = 5_000) { onAllNodes(hasText("Νέο ζώο")).fetchSemanticsNodes().isNotEmpty() }
        // Matching the label text together with a set-text action picks the input field itself,
        // not some other node that only shows the same label.
        onNode(hasSetTextAction() and hasText("Κωδικός ζώου")).performTextInput("EL12")
        onNodeWithText("Αποθήκευση").performClick()
        waitUntil(timeoutMillis = 10_000) {
            onAllNodes(hasText("Κωδικός ζώου: Μη έγκυρη μορφή κωδικού ζώου.")).fetchSemanticsNodes().isNotEmpty()
        }
        // Cancelling closes the dialog so that the submit button in the pane can be clicked.
        onNodeWithText("Ακύρωση").performClick()

        onNodeWithText("Υποβολή").performClick()
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText("Ολοκλήρωση")).fetchSemanticsNodes().isNotEmpty() }

        // The New menu opens the addition dialog.
        onNodeWithText("Νέα μεταβολή").performClick()
        // More than one match counts as the sign that the menu has opened.
        waitUntil(timeoutMillis = 5_000) { onAllNodes(hasText("Παράδοση")).fetchSemanticsNodes().size > 1 }
        // Several nodes can carry exactly this text, so the last one in the tree is clicked.
        onAllNodes(hasText("Προσθήκη")).onLast().performClick()
        waitUntil(timeoutMillis = 5_000) { onAllNodes(hasText("Νέα προσθήκη")).fetchSemanticsNodes().isNotEmpty() }
    }
}
