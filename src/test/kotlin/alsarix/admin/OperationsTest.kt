/*
 * Runs the operations actions of a stable against a live test backend, signed in as admin and then
 * acting as a given user through `client.session.setActingAs`. Each test builds a fresh owner and
 * stable, then wraps each action in `snackbars`, which yields the list of messages the action
 * showed. It then checks the Compose states the action was handed: the create-dialog flag, the
 * refresh counter, and the list and editing entry. The first test follows create, in-place edit
 * and the admin's stable listing; the second shows that refused creates change none of that state.
 */
package alsarix.admin

import androidx.compose.runtime.mutableStateOf
import alsarix.admin.network.AdminApi
import alsarix.admin.network.CreateOperationRequest
import alsarix.admin.network.CreateStableRequest
import alsarix.admin.network.CreateUserRequest
import alsarix.admin.network.OperationDto
import alsarix.admin.network.OperationsApi
import alsarix.admin.network.UserSummary
import java.util.UUID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

/** A stable's operations, created and edited as its owner through the actions the Operations tab calls. */
class OperationsTest {
    /**
     * Eight characters of a random UUID go into emails and names, so repeated runs against the
     * same backend don't collide and name searches find only this test's rows.
     */
    private val tag = UUID.randomUUID().toString().take(8)

    /**
     * `n` tells apart users made within one test; the tag makes the email unique across test
     * instances.
     */
    private suspend fun AdminApi.newUser(n: Int): UserSummary =
        createUser(CreateUserRequest("o$n.$tag@test.local", UsersTest.PASSWORD, "Όνομα", "Επώνυμο$n"))

    @Test
    fun ownerCreatesEditsAndListsOperations() = runBlocking<Unit> {
        val client = TestBackend.signedIn()
        val admin = AdminApi(client)
        val owner = admin.newUser(1)
        val stable = admin.createStableForUser(owner.id, CreateStableRequest("Ποίμνιο $tag"))
        // From here on, calls go out as the owner, so the operations API works with the owner's
        // rights rather than the admin's.
        client.session.setActingAs(owner.id)
        val api = OperationsApi(client)
        val showCreateDialog = mutableStateOf(true)
        val refreshKey = mutableStateOf(0)

        // The flag is set back to true before every call, so the second create can again be seen
        // closing the dialog; the lambda's argument is the message target the action writes to.
        suspend fun create(req: CreateOperationRequest) = snackbars {
            showCreateDialog.value = true
            stableDetailCreateOperation(api, stable, req, it, "created", "generic", showCreateDialog, refreshKey)
        }
        // The first request carries a breeder code and the second has none, so both shapes are
        // created.
        assertEquals(listOf("created"), create(CreateOperationRequest("Γιώργος", "Παπαδόπουλος", "EL12345678")))
        assertEquals(listOf("created"), create(CreateOperationRequest("Μαρία", "Αθανασίου")))
        assertEquals(false, showCreateDialog.value)
        // Each successful create bumps `refreshKey` once, so two creates from 0 give 2.
        assertEquals(2, refreshKey.value)

        val operations = mutableStateOf(api.listAsActingUser(stable.id))
        // The list comes back in last-name order, so Αθανασίου is first although it was created
        // second, which puts Παπαδόπουλος at index 1.
        assertEquals(listOf("Αθανασίου", "Παπαδόπουλος"), operations.value.map { it.lastName })
        val papa = operations.value[1]
        val editing = mutableStateOf<OperationDto?>(papa)
        val shown = snackbars {
            updateOperationAsActingUser(api, stable, papa, CreateOperationRequest("Γιώργος", "Βλάχος", "EL87654321"), it, "generic", operations, editing)
        }
        // A successful edit shows no message at all.
        assertTrue(shown.isEmpty())
        val edited = OperationDto(papa.id, "Γιώργος", "Βλάχος", "EL87654321")
        assertEquals(edited, editing.value)
        // The edit keeps the id and swaps the entry at its index instead of appending, and
        // `editing` now holds the new values too.
        assertEquals(edited, operations.value[1], "the entry is swapped in place")

        // A fresh read confirms that the backend kept the edit, not just the local state.
        val reloaded = api.listAsActingUser(stable.id)
        assertEquals(listOf("Αθανασίου Μαρία", "Βλάχος Γιώργος"), reloaded.map { "${it.lastName} ${it.firstName}" })
        // The operation created without a code still has a null `breederCode`.
        assertEquals(listOf(null, "EL87654321"), reloaded.map { it.breederCode })
        val listed = admin.listAllStables(search = "Ποίμνιο $tag").items.single()
        // The admin listing shows each operation as "last first", adding the breeder code in
        // parentheses only when there is one.
        assertEquals(setOf("Αθανασίου Μαρία", "Βλάχος Γιώργος (EL87654321)"), listed.operations.toSet())
    }

    @Test
    fun refusedChangesKeepTheDialogOpen() = runBlocking<Unit> {
        val client = TestBackend.signedIn()
        val admin = AdminApi(client)
        val owner = admin.newUser(1)
        val helper = admin.newUser(2)
        val stable = admin.createStableForUser(owner.id, CreateStableRequest("Μαντρί $tag"))
        // The helper can manage groups but not the registry, and that is the right whose absence
        // is reported on its create.
        admin.grantStableAccess(helper.id, stable.id, canManageRegistry = false, canManageGroups = true)
        val api = OperationsApi(client)
        val showCreateDialog = mutableStateOf(true)
        val refreshKey = mutableStateOf(0)

        // `.single()` also asserts that every call here shows exactly one message.
        suspend fun create(req: CreateOperationRequest) = snackbars {
            stableDetailCreateOperation(api, stable, req, it, "created", "generic", showCreateDialog, refreshKey)
        }.single()

        client.session.setActingAs(helper.id)
        assertTrue("μητρώου" in create(CreateOperationRequest("Νίκος", "Δήμου")), "no registry right")
        // The refused helper can still list operations; the list is empty because nothing was
        // created yet.
        assertTrue(api.listAsActingUser(stable.id).isEmpty(), "the grantee still reads the list")

        client.session.setActingAs(owner.id)
        // A code with three digits after the prefix is refused with a message about the required
        // eight digits.
        assertTrue("8 ψηφία" in create(CreateOperationRequest("Νίκος", "Δήμου", "EL123")))
        assertEquals("created", create(CreateOperationRequest("Νίκος", "Δήμου", "EL11112222")))
        // The successful create closed the dialog, so it is reopened to see whether the refused
        // one leaves it open.
        showCreateDialog.value = true
        // With surrounding spaces and lower case, this code still matches the existing EL11112222
        // and is refused as already present.
        assertTrue("ήδη" in create(CreateOperationRequest("Ελένη", "Κώστα", " el11112222 ")))
        assertTrue(showCreateDialog.value, "a refused create leaves the dialog open")
        // Only the one successful create bumped the counter, so it reads 1.
        assertEquals(1, refreshKey.value)
        assertEquals(listOf("Δήμου"), api.listAsActingUser(stable.id).map { it.lastName })
    }
}
