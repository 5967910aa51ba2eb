/*
 * Drives the stable screens' action functions against TestBackend while signed in as an admin,
 * then checks both the mutableStateOf holders they write and what the APIs read back. Each test
 * creates its own users and stables marked with a random tag, so searches and single() calls see
 * only that test's rows. The holders are created here and passed to the actions, which write their
 * results into them. snackbars runs its block with a parameter the actions report messages to, and
 * returns those messages as a list. Acting as a user is switched on the client's session, which
 * changes whose stables, quota and rights later calls see.
 */
package alsarix.admin

import androidx.compose.runtime.mutableStateOf
import alsarix.admin.network.AdminApi
import alsarix.admin.network.AdminStableDto
import alsarix.admin.network.ApiClient
import alsarix.admin.network.CreateStableRequest
import alsarix.admin.network.CreateUserRequest
import alsarix.admin.network.StableAccessUserDto
import alsarix.admin.network.StableDto
import alsarix.admin.network.StablesApi
import alsarix.admin.network.UpdateUserRequest
import alsarix.admin.network.UserSummary
import alsarix.admin.ui.StablePermission
import alsarix.admin.ui.StableTab
import alsarix.admin.ui.deleteStableAsAdmin
import alsarix.admin.ui.grantStableAccess
import alsarix.admin.ui.revokeStableAccess
import alsarix.admin.ui.saveStableAsAdmin
import alsarix.admin.ui.setOwnerNotifications
import alsarix.admin.ui.setOwnerPermissions
import alsarix.admin.ui.transferOwnership
import java.util.UUID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

/** The all-stables admin and the acting-as screen, through the actions they call. */
class StablesTest {
    /**
     * Eight characters of a random UUID, put into every email and stable name this test creates,
     * so the name searches and single() calls below match only rows created with it.
     */
    private val tag = UUID.randomUUID().toString().take(8)

    /**
     * Builds the email from [n] and the tag, so two users of one test differ by n; maxStables is
     * passed through as given, null by default.
     */
    private suspend fun AdminApi.newUser(n: Int, maxStables: Int? = null): UserSummary =
        createUser(CreateUserRequest("t$n.$tag@test.local", UsersTest.PASSWORD, "Όνομα", "Επώνυμο$n", maxStables))

    /** A client of the admin acting as [user]. */
    private suspend fun actingAs(user: UserSummary): ApiClient = TestBackend.signedIn().also { it.session.setActingAs(user.id) }

    @Test
    fun adminEditsGrantsSetsOwnerRightsTransfersAndDeletesAStable() = runBlocking<Unit> {
        // This client is signed in as the admin and never acts as anyone, so every call in this
        // test goes through the admin routes.
        val client = TestBackend.signedIn()
        val admin = AdminApi(client)
        val stablesApi = StablesApi(client)
        val owner = admin.newUser(1)
        val other = admin.newUser(2)
        admin.createStableForUser(owner.id, CreateStableRequest("Κτήμα $tag"))
        val search = mutableStateOf("Κτήμα $tag")
        // The list holder starts from the same search the actions reload with; single() then fails
        // unless exactly one stable carries this tag.
        val stables = mutableStateOf(admin.listAllStables(search.value).items)
        val row = stables.value.single()
        // The full stable is read through the admin route, which needs the owner's id as well as
        // the stable's.
        val full = mutableStateOf<StableDto?>(stablesApi.getAsAdmin(row.id, row.ownerUserId))
        val editing = mutableStateOf<AdminStableDto?>(row)

        snackbars {
            // Positional request fields; the check after the save shows 39.6, 22.4 and 450.0 land
            // in latitude, longitude and altitude.
            val edit = CreateStableRequest("Κτήμα $tag Β", "Στο βουνό", 39.6, 22.4, 450.0, 1.1, true).toUpdate()
            // Saving writes the stable back into full and reloads the list, so the renamed stable
            // is then seen through both holders.
            saveStableAsAdmin(stablesApi, full.value!!, owner.id, edit, admin, it, "generic", full, search, stables)
        }
        assertEquals(listOf(39.6, 22.4, 450.0), full.value!!.let { listOf(it.latitude, it.longitude, it.altitude) })
        assertEquals("Κτήμα $tag Β", stables.value.single().name)

        // Grants the second user access through the screen action, which is given the list holders
        // so it can refresh them.
        grantStableAccess(admin, full, search, stables, other.id, true, false, false, false, false, false, true)
        suspend fun grantee() = stablesApi.listAccessAsAdmin(row.id, owner.id)
        assertEquals(listOf(other.id), grantee().map { it.userId })
        // Granting again to the same user replaces the first grant's rights instead of adding a
        // row: the next check still finds one grantee, now with canManageGroups set and
        // canManageRegistry cleared.
        admin.grantStableAccess(other.id, row.id, false, true, false, false, false, false, true)
        assertTrue(grantee().single().let { it.canManageGroups && !it.canManageRegistry })
        val users = mutableStateOf(grantee())
        // Revoke is given the owner's id, the admin form of the call, and a busy set already
        // holding the grantee; afterwards both the local users list and the server's list are
        // empty.
        revokeStableAccess(owner.id, stablesApi, full.value!!, users.value.single(), "generic", users, mutableStateOf(""), mutableStateOf(setOf(other.id)))
        assertTrue(users.value.isEmpty() && grantee().isEmpty())

        snackbars {
            // Owner rights and owner notifications are two separate calls; each reloads stables
            // with the search, which the check below reads.
            setOwnerPermissions(admin, full.value!!, false, true, true, false, true, false, it, "generic", search, stables)
            setOwnerNotifications(admin, full.value!!, false, it, "generic", search, stables)
        }
        stables.value.single().let { assertTrue(!it.ownerCanManageRegistry && it.ownerCanApproveVariations && !it.ownerReceivesNotifications) }

        // Sets the search that the transfer uses when it reloads the list.
        search.value = "Κτήμα $tag"
        // Transfer is given editing and full so the open editor follows the stable to its new
        // owner.
        snackbars { transferOwnership(admin, full.value!!, other.id, it, "generic", search, stables, editing, stablesApi, full) }
        assertEquals(other.id, editing.value!!.ownerUserId)
        assertTrue(full.value!!.isOwner, "the full stable is read again as its new owner sees it")

        // Deleting passes the new owner's id, as ownership has moved; it clears editing and
        // reloads a list that is then empty.
        snackbars { deleteStableAsAdmin(stablesApi, full.value!!, other.id, admin, it, "generic", editing, full, search, stables) }
        assertNull(editing.value)
        assertTrue(stables.value.isEmpty())
    }

    @Test
    fun actingAsAUserCreatesEditsSharesAndLeavesStablesWithinTheQuota() = runBlocking<Unit> {
        val admin = AdminApi(TestBackend.signedIn())
        // A quota of two stables for this user; the friend gets none.
        val user = admin.newUser(1, maxStables = 2)
        val friend = admin.newUser(2)
        // Every StablesApi call through asUser runs as this user, not as the admin.
        val asUser = actingAs(user)
        val api = StablesApi(asUser)
        val dialog = mutableStateOf(true)
        val refresh = mutableStateOf(0)

        // Each create reopens the dialog first, because a success closes it, and expects only the
        // text passed as the success message.
        for (name in listOf("Α $tag", "Β $tag")) {
            dialog.value = true
            assertEquals(listOf("created"), snackbars { createStableAndNotify(api, CreateStableRequest(name), it, "created", "generic", dialog, refresh) })
            assertFalse(dialog.value)
        }
        dialog.value = true
        // The third create is over the quota: the message shown is not the success text and the
        // dialog stays open.
        val refused = snackbars { createStableAndNotify(api, CreateStableRequest("Γ $tag"), it, "created", "generic", dialog, refresh) }
        assertTrue(dialog.value && refused.single() != "created", "a third stable is over the quota")
        // The quota counts the two stables and keeps its maximum of two, so the refused create
        // added nothing.
        assertEquals(2 to 2, api.getQuota().let { it.used to it.max })

        val mine = api.listAllAsActingUser()
        assertEquals(listOf("Α $tag", "Β $tag"), mine.map { it.name })
        // Stables the user created come back owned and with registry rights.
        assertTrue(mine.all { it.isOwner && it.canManageRegistry })
        snackbars { submitStableUpdate(api, mine[0], CreateStableRequest("Α $tag", milkPricePerLiter = 1.3).toUpdate(), it, "generic", refresh) }
        assertEquals(1.3, api.listAllAsActingUser()[0].milkPricePerLiter)

        val reload = mutableStateOf(0)
        // This form of grantStableAccess takes a step lambda, here updateAccessStep on the second
        // stable, and a reload counter it raises once on success.
        grantStableAccess({ uid, r, g, c, h, av, at, n -> updateAccessStep(api, mine[1], uid, r, g, c, h, av, at, n) },
            friend.id, true, true, false, false, false, false, true, "generic", reload, mutableStateOf(""))
        assertEquals(1, reload.value)
        assertEquals(listOf(friend.id), api.listAccess(mine[1].id).map { it.userId })

        // The friend's own client sees the shared stable with just the rights granted above.
        val asFriend = StablesApi(actingAs(friend))
        val shared = asFriend.listAllAsActingUser().single()
        assertTrue(!shared.isOwner && shared.canManageGroups && !shared.canRunHerdChecks)
        val leaving = mutableStateOf<StableDto?>(shared)
        // Leaving clears the holder of the stable being left, and the owner's access list loses
        // the friend as well.
        snackbars { leaveStableAndNotify(asFriend, shared, it, "left", "generic", leaving, refresh) }
        assertNull(leaving.value)
        assertTrue(asFriend.listAllAsActingUser().isEmpty())
        assertTrue(api.listAccess(mine[1].id).isEmpty())
    }

    @Test
    fun revokingAsTheActingOwnerDropsTheGranteeAndAFailureKeepsIt() = runBlocking<Unit> {
        val admin = AdminApi(TestBackend.signedIn())
        val user = admin.newUser(1)
        val friend = admin.newUser(2)
        // The user owns the stable, so the revokes below pass null as the owner id, the acting
        // owner's form of the call.
        val api = StablesApi(actingAs(user))
        val stable = api.createAsActingUser(CreateStableRequest("Δ $tag"))
        // Grants the friend through the step directly, without the screen action.
        updateAccessStep(api, stable, friend.id, true, false, false, false, false, false, true)
        val users = mutableStateOf(api.listAccess(stable.id))
        val error = mutableStateOf("")
        val busy = mutableStateOf(setOf(friend.id))
        // A grantee that does not exist on the server, used to make the first revoke fail.
        val gone = StableAccessUserDto("nobody-$tag", "x", "x", "x")

        // The failed revoke fills error and leaves the one real grantee in users.
        revokeStableAccess(null, api, stable, gone, "generic", users, error, busy)
        assertTrue(error.value.isNotEmpty())
        assertEquals(1, users.value.size)
        // Revoking the real grantee removes it from users and from the busy set it started in.
        revokeStableAccess(null, api, stable, users.value.single(), "generic", users, error, busy)
        assertTrue(users.value.isEmpty() && busy.value.isEmpty())
    }

    @Test
    fun tabsFollowTheStablesRightsAndEachSubTabIsAPage() {
        // A stable whose only right set here is the registry.
        val registryOnly = StableDto("s", "s", canManageRegistry = true)
        // A tab shows when the stable allows the permission the tab requires; entries keeps
        // declaration order.
        val tabs = StableTab.entries.filter { registryOnly.allows(it.requires) }
        assertEquals(listOf(StableTab.Operations, StableTab.AnimalsRegistry, StableTab.Variations, StableTab.Tagging, StableTab.Census, StableTab.Calendar), tabs)
        val all = StableDto("s", "s", canManageRegistry = true, canManageGroups = true, canRunHerdChecks = true, canManageHerdImprovement = true)
        // With these four rights set, each StablePermission is allowed.
        assertTrue(StablePermission.entries.all { all.allows(it) })

        // stableLeaves turns the allowed tabs into (tab, page) pairs, one per page shown.
        val leaves = stableLeaves(StableTab.entries.filter { all.allows(it.requires) })
        // Worked count: each tab gives one leaf except two that split into pages, MyFeeds into
        // pages 0 and 1 and HerdImprovement into pages 0 to 4, so the total is entries.size - 2 +
        // 2 + 5.
        assertEquals(StableTab.entries.size - 2 + 2 + 5, leaves.size)
        // MyFeeds' two pages sit side by side, page 1 right after page 0.
        assertEquals(StableTab.MyFeeds to 1, leaves[leaves.indexOf(StableTab.MyFeeds to 0) + 1])
        assertEquals((0 until 5).map { StableTab.HerdImprovement to it }, leaves.filter { it.first == StableTab.HerdImprovement })
    }

    @Test
    fun actingAsHeaderChangesWhoseStablesAndQuotaAreRead() = runBlocking<Unit> {
        val client = TestBackend.signedIn()
        val admin = AdminApi(client)
        val user = admin.newUser(1, maxStables = 3)
        admin.createStableForUser(user.id, CreateStableRequest("Ε $tag"))
        val api = StablesApi(client)
        // Before acting as anyone, the client reads the admin's own stables, which do not include
        // the one just made for the user.
        assertTrue(api.listAllAsActingUser().none { it.name == "Ε $tag" }, "without acting as, the admin's own")
        // Setting acting-as on the same session makes the same StablesApi read the user's stables
        // and quota from then on.
        client.session.setActingAs(user.id)
        assertEquals(listOf("Ε $tag"), api.listAllAsActingUser().map { it.name })
        // One stable used out of the three allowed.
        assertEquals(1 to 3, api.getQuota().let { it.used to it.max })
        // Clearing the user's maxStables shows through the quota as a null max.
        admin.updateUser(user.id, UpdateUserRequest(user.name, user.surname, maxStables = null))
        assertNull(api.getQuota().max)
    }
}
