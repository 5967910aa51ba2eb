/*
 * Exercises a stable's feeds and subcategory rules through the screen's action functions against
 * TestBackend, passing each one the mutable state holders a screen would hold. setup signs in as
 * the admin, creates an owner with a stable, plus a category, a subcategory and two catalog feeds
 * all labelled with a random tag, then makes the session act as the owner. Each test runs an
 * action, checks the state holders it changed and compares them with what the server now lists.
 * The list snackbars returns is compared with the messages an action is expected to report.
 */
package alsarix.admin

import androidx.compose.runtime.mutableStateOf
import alsarix.admin.network.AddStableFeedRequest
import alsarix.admin.network.AdminApi
import alsarix.admin.network.AdminReferenceApi
import alsarix.admin.network.ApiClient
import alsarix.admin.network.CatalogFeedDto
import alsarix.admin.network.CreateStableRequest
import alsarix.admin.network.CreateUserRequest
import alsarix.admin.network.FeedCategoryUpsertRequest
import alsarix.admin.network.FeedSubcategoryAdminDto
import alsarix.admin.network.FeedSubcategoryUpsertRequest
import alsarix.admin.network.FeedUpsertRequest
import alsarix.admin.network.MyFeedsApi
import alsarix.admin.network.StableDto
import alsarix.admin.network.StableFeedDto
import alsarix.admin.network.StableSubcategoryRuleDto
import alsarix.admin.network.StableSubcategoryRulesApi
import alsarix.admin.ui.AddStableFeedAction
import alsarix.admin.ui.CatalogPickerPageSize
import alsarix.admin.ui.PickFeedAction
import alsarix.admin.ui.PickerLoadMoreCollector
import alsarix.admin.ui.RuleEditorState
import alsarix.admin.ui.deleteStableFeed
import alsarix.admin.ui.deleteSubcategoryRule
import alsarix.admin.ui.formatNumberPlain
import alsarix.admin.ui.ruleEditorProblem
import alsarix.admin.ui.saveEditedFeed
import alsarix.admin.ui.saveSubcategoryRule
import java.util.UUID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

/** A stable's My feeds tab: its feeds from the catalog and its subcategory rules, through the actions the tab calls. */
class MyFeedsTest {
    /**
     * Eight characters of a random UUID mark every name and email a test creates, so catalog
     * searches by this tag find only that test's feeds and repeated runs don't collide.
     */
    private val tag = UUID.randomUUID().toString().take(8)

    /**
     * hay and corn hold catalog feed ids, not names.
     */
    private class Setup(val client: ApiClient, val stable: StableDto, val sub: FeedSubcategoryAdminDto, val hay: String, val corn: String)

    /** A stable of a new owner, acted as by the admin, and two catalog feeds in a subcategory. */
    private suspend fun setup(): Setup {
        val client = TestBackend.signedIn()
        val admin = AdminApi(client)
        val owner = admin.createUser(CreateUserRequest("f.$tag@test.local", UsersTest.PASSWORD, "Όνομα", "Κτηνοτρόφος"))
        val stable = admin.createStableForUser(owner.id, CreateStableRequest("Στάνη $tag"))
        val ref = AdminReferenceApi(client)
        val category = ref.createFeedCategory(FeedCategoryUpsertRequest("Κατηγορία $tag", true))
        val sub = ref.createFeedSubcategory(FeedSubcategoryUpsertRequest("Σανά $tag", category.id))
        val hay = ref.createFeed(FeedUpsertRequest("Τριφύλλι $tag", sub.id, dmLbPerTon = 88.0, cpPct = 17.0, nmlMcalPerLb = 1.3)).id
        val corn = ref.createFeed(FeedUpsertRequest("Καλαμπόκι $tag", sub.id, dmLbPerTon = 87.0, cpPct = 9.0, nmlMcalPerLb = 1.9)).id
        // The users and catalog entries above are created with the admin's rights; requests after
        // this point go out acting as the owner.
        client.session.setActingAs(owner.id)
        return Setup(client, stable, sub, hay, corn)
    }

    @Test
    fun ownerAddsTwoFeedsEditsOneAndDeletesOne() = runBlocking<Unit> {
        val s = setup()
        val api = MyFeedsApi(s.client)
        // The search by tag returns only the two feeds made in setup, so single() below finds each
        // by name.
        val catalog = api.catalogSearch(1, CatalogPickerPageSize, tag).items
        val feeds = mutableStateOf<List<StableFeedDto>>(emptyList())
        val adding = mutableStateOf(false)
        val pendingPick = mutableStateOf<CatalogFeedDto?>(null)
        val error = mutableStateOf<String?>(null)

        suspend fun add(name: String, price: Double) {
            val feed = catalog.single { it.name == name }
            // PickFeedAction receives the catalog ids already in the stable; it stages the feed in
            // pendingPick only when it is not already added and no add is running, as the refused
            // picks in the last test show.
            PickFeedAction(feeds.value.mapNotNull { it.feedCatalogId }.toSet(), feed, adding, pendingPick)()
            assertEquals(feed, pendingPick.value)
            // Set as the screen would before starting the add; the action is expected to clear
            // both adding and pendingPick when it succeeds.
            adding.value = true
            // The callback appends the feed the server returns to the local list; "unknown" is the
            // fallback error text.
            AddStableFeedAction(api, s.stable.id, feed, price, { feeds.value = feeds.value + it }, pendingPick, "unknown", error, adding).run()
            assertNull(pendingPick.value)
            assertEquals(false, adding.value)
        }
        add("Τριφύλλι $tag", 0.25)
        add("Καλαμπόκι $tag", 0.32)
        assertNull(error.value)
        val listed = api.list(s.stable.id)
        assertEquals(feeds.value, listed)
        // Feeds list in the order they were added, and the price passed to the add is stored as
        // plAcrePerDay.
        assertEquals(listOf(s.hay to 0.25, s.corn to 0.32), listed.map { it.feedCatalogId to it.plAcrePerDay })
        // The stable's copy carries the category and subcategory names and the dry matter from the
        // catalog entry; "88.0" is the Double's string form.
        assertEquals(listOf("Κατηγορία $tag", "Σανά $tag", "88.0"), listed[0].let { listOf(it.categoryName, it.subcategoryName, "${it.dmLbPerTon}") })

        // Edit the hay's nutrients: energy is typed in NML and kept in Mcal.
        val hay = listed[0]
        val state = { v: String -> mutableStateOf(v) }
        val error2 = mutableStateOf("")
        val submitting = mutableStateOf(true)
        var saved: StableFeedDto? = null
        // Typed values use comma decimals, and the assertions below expect "18,5" read as 18.5 and
        // "0,9" NML read and stored as Mcal; 0.27 is the new plAcrePerDay.
        saveEditedFeed(
            api, s.stable.id, hay, s.sub.id, 0.27, state("Τριφύλλι α' κοπής"), state("90"), state("18,5"), state("0,9"), state("30"),
            state(""), state("1,4"), state("0,25"), state(""), state("2,5"), state(""), mutableStateOf(true), state(""), state(""),
            mutableStateOf(false), { saved = it }, "save failed", error2, submitting,
        )
        assertEquals("", error2.value)
        assertEquals(false, submitting.value)
        val edited = api.list(s.stable.id)[0]
        assertEquals(saved, edited)
        assertEquals(listOf(0.27, 90.0, 18.5, 30.0, 1.4, 0.25, 2.5), edited.run { listOf(plAcrePerDay, dmLbPerTon, cpPct, fdnPct, caPct, pPct, maxBodyWtPct) })
        // Energy is stored converted, so the stored value is compared with nmlToMcal(0.9) rather
        // than 0.9.
        assertEquals(nmlToMcal(0.9), edited.nmlMcalPerLb)
        assertEquals("Τριφύλλι α' κοπής" to true, edited.name to edited.maxBodyWtAdvisoryOnly)
        // Renaming and editing nutrients keep the link to the catalog feed it was added from.
        assertEquals(s.hay, edited.feedCatalogId, "the stable's copy keeps its catalog source")

        val deleteConfirm = mutableStateOf<StableFeedDto?>(listed[1])
        // Refreshed from the server so the local list holds both feeds before the corn one is
        // deleted.
        feeds.value = api.list(s.stable.id)
        // "deleted" is the success text passed in, and it is expected to be the only message
        // reported.
        assertEquals(listOf("deleted"), snackbars { deleteStableFeed(api, s.stable.id, listed[1], feeds, deleteConfirm, it, "deleted", "unknown") })
        assertNull(deleteConfirm.value)
        assertEquals(listOf("Τριφύλλι α' κοπής"), api.list(s.stable.id).map { it.name })
        // The local list must drop the feed just as the server did.
        assertEquals(feeds.value, api.list(s.stable.id))
    }

    @Test
    fun ownerAddsEditsAndDeletesASubcategoryRule() = runBlocking<Unit> {
        val s = setup()
        val api = StableSubcategoryRulesApi(s.client)
        val rules = mutableStateOf<List<StableSubcategoryRuleDto>>(emptyList())
        val option = MyFeedsApi(s.client).subcategories().single { it.id == s.sub.id }
        assertEquals("Κατηγορία $tag", option.categoryName)

        // Fields hold percentages as typed, comma decimals included; the server is expected to
        // store them as fractions, 40 becoming 0.4 and "25,5" becoming 0.255.
        val typed = RuleEditorState(maxFractionOfDm = "40", maxFractionOfDmForYoungAnimals = "25,5", minFractionOfDm = "10")
        val creating = mutableStateOf(true)
        val editing = mutableStateOf<StableSubcategoryRuleDto?>(null)
        // A null existing rule means create; success reports the creation message and closes the
        // creating dialog.
        assertEquals(listOf("Ο κανόνας δημιουργήθηκε."), snackbars { saveSubcategoryRule(api, s.stable.id, null, option.id, typed, rules, creating, editing, it, "unknown") })
        assertEquals(false, creating.value)
        val created = api.list(s.stable.id).single()
        assertEquals(rules.value, listOf(created))
        assertEquals(listOf(0.4, 0.255, 0.1), listOf(created.maxFractionOfDm, created.maxFractionOfDmForYoungAnimals, created.minFractionOfDm))
        assertEquals("Σανά $tag", created.subcategoryName)

        // fromRule turns stored fractions back into percent text; clearing the minimum is expected
        // to store null rather than zero.
        val edit = RuleEditorState.fromRule(created).copy(maxFractionOfDm = "35", maxFractionIsAdvisory = false, minFractionOfDm = "")
        editing.value = created
        // Passing the created rule as the existing one makes this an update, after which editing
        // is cleared.
        snackbars { saveSubcategoryRule(api, s.stable.id, created, option.id, edit, rules, creating, editing, it, "unknown") }
        assertNull(editing.value)
        val updated = api.list(s.stable.id).single()
        assertEquals(listOf(0.35, null), listOf(updated.maxFractionOfDm, updated.minFractionOfDm))
        assertEquals(false, updated.maxFractionIsAdvisory)
        assertEquals(rules.value, listOf(updated))

        val deleteConfirm = mutableStateOf<StableSubcategoryRuleDto?>(updated)
        // Deleting clears the confirmation and removes the rule from both the server and the local
        // list.
        snackbars { deleteSubcategoryRule(api, s.stable.id, updated, rules, deleteConfirm, it, "unknown") }
        assertNull(deleteConfirm.value)
        assertTrue(api.list(s.stable.id).isEmpty())
        assertTrue(rules.value.isEmpty())
    }

    @Test
    fun energyIsTypedInNmlAndKeptInMcal() {
        // One NML is 1.6503 Mcal by this assertion, and mcalToNml reverses it, so 0.9 typed shows
        // again as "0.9".
        assertEquals(1.6503, nmlToMcal(1.0))
        assertEquals("0.9", formatNumberPlain(mcalToNml(nmlToMcal(0.9))), "a stored value shows as it was typed")
        // formatNumberPlain drops a zero fraction, so 1.0 shows as "1".
        assertEquals("1", formatNumberPlain(mcalToNml(1.6503)))
    }

    @Test
    fun thePickerLoadsTheNextPageOnlyWhenMoreRemainAndNothingIsLoading() = runBlocking<Unit> {
        val s = setup()
        val api = MyFeedsApi(s.client)
        val hasMore = mutableStateOf(true)
        val loading = mutableStateOf(false)
        val pageIndex = mutableStateOf(0)
        val search = mutableStateOf(tag)
        val items = mutableStateOf<List<CatalogFeedDto>>(emptyList())
        val error = mutableStateOf<String?>(null)
        // Page size 1 with the tag search means each page holds one of the two setup feeds; `this`
        // is the scope the collector loads in and emit(true) is the trigger.
        val loadMore = PickerLoadMoreCollector(this, hasMore, loading, pageIndex, api, 1, search, items, "unknown", error)

        // A load already marked in flight makes the collector ignore the trigger, so neither the
        // index nor the items change.
        loading.value = true
        loadMore.emit(true)
        assertEquals(0 to emptyList(), pageIndex.value to items.value, "a load in flight drops the trigger")
        loading.value = false

        // Page 1 holds the corn feed first in the server's order, and more remain since only one
        // of two has loaded.
        loadMore.emit(true)
        assertEquals(1, pageIndex.value)
        assertEquals(listOf("Καλαμπόκι $tag"), items.value.map { it.name })
        assertEquals(true to false, hasMore.value to loading.value)
        loadMore.emit(true)
        assertEquals(listOf("Καλαμπόκι $tag", "Τριφύλλι $tag"), items.value.map { it.name })
        assertEquals(false, hasMore.value, "page 2 of size 1 with 2 in all is the last")
        // With hasMore false the trigger sends no request, so the index stays at 2.
        loadMore.emit(true)
        assertEquals(2, pageIndex.value, "no more pages, no request")

        // A failed page leaves the index where it was so the same page is asked again.
        hasMore.value = true
        // Clearing the session makes the next page request fail.
        s.client.session.clear()
        loadMore.emit(true)
        // The index stays at 2, so the next trigger asks for page 3 again; loading is cleared and
        // an error is set.
        assertEquals(2, pageIndex.value)
        assertEquals(false, loading.value)
        assertTrue(error.value!!.isNotBlank())
    }

    @Test
    fun theRuleEditorKeepsPercentagesAndSendsFractions() {
        val rule = StableSubcategoryRuleDto("r", "s", "Σανά", 0.255, null, false, 0.1, 0.05, true)
        // Fractions become percent text: 0.255 gives "25.5", null gives "", 0.1 gives "10" and
        // 0.05 gives "5".
        val state = RuleEditorState.fromRule(rule)
        assertEquals(RuleEditorState("25.5", "", false, "10", "5", true), state)
        assertEquals(state.toUpdateRequest().maxFractionOfDm, 0.255)
        assertEquals(listOf(null, 0.05), state.toUpdateRequest().let { listOf(it.maxFractionOfDmForYoungAnimals, it.minFractionOfDmForYoungAnimals) })
        assertEquals("s2", state.toCreateRequest("s2").stableSubcategoryId)
        assertEquals(true, RuleEditorState().maxFractionIsAdvisory, "a new rule's maximum is advisory")

        assertNull(ruleEditorProblem(state))
        // Validation checks each field parses, then that it lies from 0 to 100, then that the
        // minimum is not above the maximum.
        assertEquals("Μη έγκυρος αριθμός στο πεδίο «Μέγιστο».", ruleEditorProblem(state.copy(maxFractionOfDm = "πολύ")))
        assertEquals("Το πεδίο «Ελάχιστο» πρέπει να είναι από 0 έως 100%.", ruleEditorProblem(state.copy(minFractionOfDm = "120")))
        // 30 is above the maximum of 25.5 taken from the rule, so the ordering check fails.
        assertEquals("Το ελάχιστο δεν μπορεί να είναι μεγαλύτερο από το μέγιστο.", ruleEditorProblem(state.copy(minFractionOfDm = "30")))
    }

    @Test
    fun refusedStableChangesKeepWhatWasTyped() = runBlocking<Unit> {
        val s = setup()
        val api = MyFeedsApi(s.client)
        // A lowercase, unaccented query is expected to find the accented catalog name.
        val hay = api.catalogSearch(1, 10, "τριφυλλι $tag").items.single()
        // Added straight through the API, so the actions below meet a feed the stable already has.
        val added = api.add(s.stable.id, AddStableFeedRequest(hay.id, 0.2))

        // An already added feed can't be picked, nor any while an add runs; added twice, the server refuses.
        val adding = mutableStateOf(false)
        val pendingPick = mutableStateOf<CatalogFeedDto?>(null)
        PickFeedAction(setOf(hay.id), hay, adding, pendingPick)()
        assertNull(pendingPick.value)
        adding.value = true
        PickFeedAction(emptySet(), hay, adding, pendingPick)()
        assertNull(pendingPick.value)
        pendingPick.value = hay
        val error = mutableStateOf<String?>(null)
        // The server refuses the duplicate; the error is shown, adding is cleared and the pick
        // stays staged.
        AddStableFeedAction(api, s.stable.id, hay, 0.2, {}, pendingPick, "unknown", error, adding).run()
        assertEquals("Η ζωοτροφή υπάρχει ήδη στον στάβλο.", error.value)
        assertEquals(hay to false, pendingPick.value to adding.value, "the pick stays for a retry")

        // An edit out of range is refused and the dialog shows why.
        val dialogError = mutableStateOf("")
        val t = { v: String -> mutableStateOf(v) }
        // A dry matter of 120 fails the range check; the save callback throws, so any save would
        // fail the test.
        saveEditedFeed(
            api, s.stable.id, added, s.sub.id, 0.2, t(added.name), t("120"), t(""), t(""), t(""), t(""), t(""), t(""), t(""),
            t(""), t(""), mutableStateOf(false), t(""), t(""), mutableStateOf(false), { throw AssertionError("saved") }, "save failed", dialogError, mutableStateOf(true),
        )
        assertEquals("Το πεδίο «Ξηρή ουσία» πρέπει να είναι από 0 έως 100%.", dialogError.value)

        // A second rule for the same subcategory is refused; a helper without the groups right can't change anything.
        val rulesApi = StableSubcategoryRulesApi(s.client)
        val rules = mutableStateOf<List<StableSubcategoryRuleDto>>(emptyList())
        val creating = mutableStateOf(true)
        val editing = mutableStateOf<StableSubcategoryRuleDto?>(null)
        // The first rule for the subcategory is created; creating is then set true to open the
        // editor again.
        snackbars { saveSubcategoryRule(rulesApi, s.stable.id, null, s.sub.id, RuleEditorState(maxFractionOfDm = "50"), rules, creating, editing, it, "unknown") }
        creating.value = true
        val again = snackbars { saveSubcategoryRule(rulesApi, s.stable.id, null, s.sub.id, RuleEditorState(), rules, creating, editing, it, "unknown") }
        assertEquals(listOf("Υπάρχει ήδη κανόνας για αυτή την υποκατηγορία."), again)
        assertTrue(creating.value, "a refused rule leaves the editor open")
        assertEquals(1, rules.value.size)

        // A separately signed-in admin client creates the helper, since s.client is acting as the
        // owner; the helper gets the registry right but not the groups right.
        val helper = AdminApi(TestBackend.signedIn()).run {
            createUser(CreateUserRequest("h.$tag@test.local", UsersTest.PASSWORD, "Βοηθός", "Στάνης")).also {
                grantStableAccess(it.id, s.stable.id, canManageRegistry = true, canManageGroups = false)
            }
        }
        // From here s.client acts as the helper.
        s.client.session.setActingAs(helper.id)
        val feeds = mutableStateOf(api.list(s.stable.id))
        val confirm = mutableStateOf<StableFeedDto?>(added)
        val refused = snackbars { deleteStableFeed(api, s.stable.id, added, feeds, confirm, it, "deleted", "unknown") }
        // The refusal message is expected to contain the word "δικαίωμα".
        assertTrue("δικαίωμα" in refused.single())
        assertEquals(listOf(added.id), feeds.value.map { it.id }, "the list keeps the feed the server kept")
    }
}
