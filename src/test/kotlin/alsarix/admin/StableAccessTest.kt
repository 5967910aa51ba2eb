/*
 * Runs the stable-access and stable-ownership actions that the user detail calls, against a
 * signed-in admin backend. Each action takes Compose states (the stables list, grants by stable
 * id, busy ids, an error, a dialog target or a refresh counter) and updates them after the call.
 * Results are checked both in that state and by reading the backend again. The same access call
 * either grants, changes or revokes access for another user, or sets the owner's own rights on the
 * stable.
 */
package alsarix.admin

import androidx.compose.runtime.mutableStateOf
import alsarix.admin.network.AdminApi
import alsarix.admin.network.AdminStableDto
import alsarix.admin.network.CreateStableRequest
import alsarix.admin.network.CreateUserRequest
import alsarix.admin.network.StableAccessGrantDto
import alsarix.admin.network.StablesApi
import alsarix.admin.network.UserSummary
import java.util.UUID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking

/** A user's access to stables and the stables they own, through the actions the user detail calls. */
class StableAccessTest {
    /**
     * The random tag keeps emails and stable names unique, so `stable` can look a stable up by
     * name with `single`.
     */
    private val tag = UUID.randomUUID().toString().take(8)

    private suspend fun AdminApi.newUser(n: Int): UserSummary =
        createUser(CreateUserRequest("s$n.$tag@test.local", UsersTest.PASSWORD, "Όνομα", "Επώνυμο$n"))

    /**
     * Fails unless the name search matches exactly one stable.
     */
    private suspend fun AdminApi.stable(name: String): AdminStableDto = listAllStables(search = name).items.single()

    @Test
    fun accessUpsertGrantsChangesRevokesAndSetsTheOwnersOwnRights() = runBlocking<Unit> {
        val api = AdminApi(TestBackend.signedIn())
        val owner = api.newUser(1)
        val other = api.newUser(2)
        api.createStableForUser(owner.id, CreateStableRequest("Μάντρα $tag"))
        val stable = api.stable("Μάντρα $tag")
        val stables = mutableStateOf<List<AdminStableDto>?>(listOf(stable))
        val grants = mutableStateOf<Map<String, StableAccessGrantDto>>(emptyMap())
        val busy = mutableStateOf<Set<String>>(emptySet())
        val actionError = mutableStateOf<String?>(null)

        // The seven flags are passed in order; the checks below map the first six to registry,
        // groups, herd checks, herd improvement, variations and tag applications.
        suspend fun upsert(user: UserSummary, vararg flags: Boolean) = coroutineScope {
            stableAccessUpsert(this, actionError, busy, user, api, "generic", stables, grants, stable,
                flags[0], flags[1], flags[2], flags[3], flags[4], flags[5], flags[6])
        }

        // Granting another user stores the grant under the stable's id and leaves no stable id
        // marked busy.
        upsert(other, true, false, true, false, false, false, true)
        val granted = grants.value.getValue(stable.id)
        assertTrue(granted.canManageRegistry && granted.canRunHerdChecks && !granted.canManageGroups)
        assertTrue(busy.value.isEmpty())

        // With all six rights off, the grant is revoked, even though the seventh flag is still
        // true.
        upsert(other, false, false, false, false, false, false, true)
        assertNull(grants.value[stable.id], "no right left revokes the grant")
        assertTrue(api.getStableAccessGrants(other.id).isEmpty())

        // When the target is the owner, the call sets the owner's own rights on the stable rather
        // than creating a grant.
        upsert(owner, false, true, false, true, true, false, true)
        val mine = api.stable("Μάντρα $tag")
        assertEquals(listOf(false, true, false, true, true, false), listOf(mine.ownerCanManageRegistry, mine.ownerCanManageGroups,
            mine.ownerCanRunHerdChecks, mine.ownerCanManageHerdImprovement, mine.ownerCanApproveVariations, mine.ownerCanApproveTagApplications))
        // The reloaded stable equals the entry in `stables`, so the local list is patched to match
        // the backend.
        assertEquals(mine, stables.value!!.single(), "the owner's rights are patched into the list")
        assertTrue(api.getStableAccessGrants(owner.id).isEmpty(), "the owner gets no grant")
        assertNull(actionError.value)
    }

    @Test
    fun grantChangeAndRevokeFromTheUserDetail() = runBlocking<Unit> {
        val api = AdminApi(TestBackend.signedIn())
        val owner = api.newUser(1)
        val user = api.newUser(2)
        api.createStableForUser(owner.id, CreateStableRequest("Στάνη $tag"))
        val stable = api.stable("Στάνη $tag")
        val key = mutableStateOf(0)

        // The first call grants access, the second changes it and the revoke removes it, each
        // bumping `key` once for a total of 3.
        snackbars { updateStableAccess(true, true, false, false, false, false, api, user, stable, true, it, "generic", key) }
        assertTrue(api.getStableAccessGrants(user.id).single().canManageGroups)
        snackbars { updateStableAccess(false, false, false, false, false, true, api, user, stable, false, it, "generic", key) }
        val changed = api.getStableAccessGrants(user.id).single()
        assertTrue(changed.canApproveTagApplications && !changed.canManageRegistry && !changed.receivesNotifications)
        snackbars { revokeStableAccessAndRefresh(api, user, stable, it, "generic", key) }
        assertTrue(api.getStableAccessGrants(user.id).isEmpty())
        assertEquals(3, key.value)
    }

    @Test
    fun stableForAUserIsCreatedSetTransferredAndDeleted() = runBlocking<Unit> {
        val client = TestBackend.signedIn()
        val api = AdminApi(client)
        val owner = api.newUser(1)
        val heir = api.newUser(2)
        val dialogFor = mutableStateOf<UserSummary?>(owner)
        val refresh = mutableStateOf(0)

        // A successful create clears `dialogFor`, which closes the dialog.
        snackbars { usersListCreateStableForUser(api, owner, CreateStableRequest("Αγρόκτημα $tag"), it, "created", "generic", dialogFor, refresh) }
        assertNull(dialogFor.value)
        var stable = api.stable("Αγρόκτημα $tag")
        assertEquals(owner.id, stable.ownerUserId)

        // Permissions and notifications are two separate saves; the stable is read again
        // afterwards to check both.
        snackbars {
            saveOwnerPermissions(api, stable, true, false, false, false, true, true, it, "generic", refresh)
            saveOwnerNotifications(api, stable, false, it, "generic", refresh)
        }
        stable = api.stable("Αγρόκτημα $tag")
        assertTrue(stable.ownerCanApproveVariations && !stable.ownerCanManageGroups && !stable.ownerReceivesNotifications)

        // `listOtherUsers` searches by text and returns pairs whose first item is the user id.
        assertTrue(listOtherUsers(heir.email, api, owner).any { it.first == heir.id })
        // Searching the owner's own email returns nothing, because the owner is left out.
        assertTrue(listOtherUsers(owner.email, api, owner).isEmpty(), "the owner is not offered")
        snackbars { transferStableOwnership(api, stable, heir.id, it, "generic", refresh) }
        stable = api.stable("Αγρόκτημα $tag")
        assertEquals(heir.id, stable.ownerUserId)

        snackbars { deleteStableAndRefresh(StablesApi(client), stable, heir, it, "generic", refresh) }
        assertTrue(api.listAllStables(search = "Αγρόκτημα $tag").items.isEmpty())
        // Five actions ran but `refresh` ends at 3, so not every successful action here bumps it.
        assertEquals(3, refresh.value)
    }

    @Test
    fun failedOwnerSaveReloadsTheList() = runBlocking<Unit> {
        val api = AdminApi(TestBackend.signedIn())
        val refresh = mutableStateOf(0)
        // A stable whose id does not exist on the backend, so the save is bound to fail.
        val gone = AdminStableDto("missing-$tag", "x", "nobody", "nobody")
        val shown = snackbars { saveOwnerNotifications(api, gone, true, it, "generic", refresh) }
        // A failed save still bumps `refresh`, so the list reloads.
        assertEquals(1, refresh.value)
        // The message shown is the backend's reason, not the "generic" fallback passed in.
        assertFalse(shown.single() == "generic")
    }
}
