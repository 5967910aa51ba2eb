/*
 * Runs the Groups tab's action functions against the test backend as a freshly created stable
 * owner. Compose mutable state holds the dialog flags, lists, errors and refresh counters that the
 * helpers update. Each test makes its own owner and stable through owner(), calls the helpers,
 * then checks both the state left behind and what the API returns afterwards. Coverage spans
 * groups, phases, ad hoc plans, templates, animal count history, milkings and defaults, and ration
 * optimization with locks, subcategory rules, housing, saving and daily costs. Refusals are
 * checked by a substring of the server's message.
 */
package alsarix.admin

import androidx.compose.runtime.mutableStateOf
import alsarix.admin.network.AdminApi
import alsarix.admin.network.ApiClient
import alsarix.admin.network.ChangePhaseRequest
import alsarix.admin.network.CreateAdhocPlanRequest
import alsarix.admin.network.CreateGroupRequest
import alsarix.admin.network.CreateOrUpdatePlanTemplateActionDto
import alsarix.admin.network.CreatePlanActionDto
import alsarix.admin.network.CreateStableRequest
import alsarix.admin.network.CreateUserRequest
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupMilkingDto
import alsarix.admin.network.GroupPhaseDto
import alsarix.admin.network.GroupPlanDto
import alsarix.admin.network.GroupRationDailyCostDto
import alsarix.admin.network.GroupsApi
import alsarix.admin.network.ApplyTemplateRequest
import alsarix.admin.network.PlanTemplateDto
import alsarix.admin.network.PlanTemplatesApi
import alsarix.admin.network.RationOptimizationResultDto
import alsarix.admin.network.StableDto
import alsarix.admin.network.StableFeedDto
import alsarix.admin.network.AddStableFeedRequest
import alsarix.admin.network.AdminReferenceApi
import alsarix.admin.network.FeedCategoryUpsertRequest
import alsarix.admin.network.FeedSubcategoryUpsertRequest
import alsarix.admin.network.FeedUpsertRequest
import alsarix.admin.network.MyFeedsApi
import alsarix.admin.ui.GroupPhaseUi
import alsarix.admin.ui.StepMoneyFlowUi
import alsarix.admin.ui.addGroupMilking
import alsarix.admin.ui.changePhaseAndReload
import alsarix.admin.ui.createGroup
import alsarix.admin.ui.createPlanTemplate
import alsarix.admin.ui.deleteActionAndNotify
import alsarix.admin.ui.deleteAnimalCountChange
import alsarix.admin.ui.deleteGroup
import alsarix.admin.ui.deleteGroupMilking
import alsarix.admin.ui.deletePhase
import alsarix.admin.ui.deletePlanAndNotify
import alsarix.admin.ui.persistHousingChange
import alsarix.admin.ui.HousingOption
import alsarix.admin.ui.reoptimizeWithLocks
import alsarix.admin.ui.runRationOptimization
import alsarix.admin.ui.saveAnimalCount
import alsarix.admin.ui.saveGroupDefault
import alsarix.admin.ui.saveGroupRation
import alsarix.admin.ui.saveMilkingEdit
import alsarix.admin.ui.startPhaseAndReload
import alsarix.admin.ui.templateActionsAt
import alsarix.admin.ui.updateGroup
import alsarix.admin.ui.updatePlanAndNotify
import alsarix.admin.ui.updatePlanTemplate
import alsarix.admin.ui.updateRationDailyCost
import alsarix.admin.ui.DailyCostDateDescending
import java.time.LocalDate
import java.util.UUID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking

/** A stable's groups and what each keeps, through the actions the Groups tab calls, as the stable's owner. */
class GroupsTest {
    /**
     * Per-instance random suffix so names don't clash with earlier runs on the same backend.
     */
    private val tag = UUID.randomUUID().toString().take(8)
    /**
     * A java.time date, so offsets use plusDays and minusDays and toString gives the ISO text the
     * API takes.
     */
    private val today = LocalDate.now()

    /**
     * Bundles the signed-in client, its admin API, the owner's stable and a groups API on the same
     * client, so the acting-as switch covers them all.
     */
    private class Setup(val client: ApiClient, val admin: AdminApi, val stable: StableDto, val api: GroupsApi)

    /** A new owner with one stable, and the client acting as them. */
    private suspend fun owner(milkPrice: Double? = null): Setup {
        val client = TestBackend.signedIn()
        val admin = AdminApi(client)
        // A second random piece makes each call's email distinct even within one test instance.
        val owner = admin.createUser(CreateUserRequest("g.$tag.${UUID.randomUUID().toString().take(4)}@test.local", UsersTest.PASSWORD, "Όνομα", "Ομάδες"))
        // Automatic milk revenue is switched on only when a price is given; with no price it stays
        // off.
        val stable = admin.createStableForUser(owner.id, CreateStableRequest("Στάνη $tag", milkPricePerLiter = milkPrice, autoComputeMilkRevenue = milkPrice != null))
        // From here on the client acts as the owner, so group calls run with the owner's rights,
        // not the admin's.
        client.session.setActingAs(owner.id)
        return Setup(client, admin, stable, GroupsApi(client))
    }

    /**
     * Defaults give 50 productive sheep mothers; weight is sent only when given and feeds the
     * ration requirements.
     */
    private suspend fun Setup.group(name: String, type: String = "ProductiveMothers", count: Int = 50, weight: Double? = null) =
        api.create(stable.id, CreateGroupRequest(name, species = "Sheep", groupType = type, deviceCount = count, averageWeightKg = weight))

    @Test
    fun createTwoGroupsEditOneDeleteOne() = runBlocking<Unit> {
        val s = owner()
        val groups = mutableStateOf<List<GroupDto>>(emptyList())
        val showCreate = mutableStateOf(true)
        val loadError = mutableStateOf<String?>(null)
        // On success createGroup is expected to clear showCreate and reload groups into the state
        // list.
        createGroup(s.api, s.stable.id, CreateGroupRequest("Προβατίνες $tag", deviceCount = 120), groups, showCreate, "unknown", loadError)
        // Reopen the dialog so the second create's effect on it can be observed.
        showCreate.value = true
        createGroup(s.api, s.stable.id, CreateGroupRequest("Κριάρια $tag", groupType = "BreedingMales", deviceCount = 4), groups, showCreate, "unknown", loadError)
        assertFalse(showCreate.value)
        assertNull(loadError.value)
        // The reloaded list is sorted by name, so the group created second comes first.
        assertEquals(listOf("Κριάρια $tag", "Προβατίνες $tag"), groups.value.map { it.name }, "kept in name order")
        assertEquals(listOf(4, 120), groups.value.map { it.animalCount })

        // Index 1 is the 120-head mothers group under the name ordering.
        val editing = mutableStateOf<GroupDto?>(groups.value[1])
        // Only name and housing are sent; the updated group is then sorted to the front by its new
        // name.
        updateGroup(s.api, s.stable.id, groups.value[1], alsarix.admin.network.UpdateGroupRequest(name = "Αρμεγόμενες $tag", housing = "Mountain"), groups, editing, "unknown", loadError)
        assertNull(editing.value)
        assertEquals(listOf("Αρμεγόμενες $tag", "Κριάρια $tag"), groups.value.map { it.name })
        assertEquals("Mountain", groups.value[0].housing)
        // The update carries no count, so the 120 set at creation survives.
        assertEquals(120, groups.value[0].animalCount, "an edit leaves what it doesn't send")

        val opened = mutableStateOf<GroupDto?>(groups.value[1])
        val deleteConfirm = mutableStateOf<GroupDto?>(groups.value[1])
        // The group being deleted is both open and awaiting confirmation; both states are expected
        // to clear.
        deleteGroup(s.api, s.stable.id, groups.value[1], groups, opened, deleteConfirm, "unknown", loadError)
        assertNull(opened.value, "the deleted group's detail closes")
        assertNull(deleteConfirm.value)
        // Checked with a fresh server list, not only the local state.
        assertEquals(listOf("Αρμεγόμενες $tag"), s.api.list(s.stable.id).items.map { it.name })
    }

    @Test
    fun refusedGroupChangesKeepTheDialogOpen() = runBlocking<Unit> {
        val s = owner()
        val groups = mutableStateOf<List<GroupDto>>(emptyList())
        val showCreate = mutableStateOf(true)
        val loadError = mutableStateOf<String?>(null)
        createGroup(s.api, s.stable.id, CreateGroupRequest("Ομάδα $tag"), groups, showCreate, "unknown", loadError)
        showCreate.value = true
        // Same name in lower case with spaces around it; the test expects it refused as already
        // taken.
        createGroup(s.api, s.stable.id, CreateGroupRequest(" ομάδα $tag "), groups, showCreate, "unknown", loadError)
        assertTrue("ήδη" in loadError.value!!, loadError.value)
        // On refusal showCreate stays true and the message lands in loadError.
        assertTrue(showCreate.value, "a refused create leaves the dialog open")
        // A body condition score of 7.0 is refused and the message names BCS.
        createGroup(s.api, s.stable.id, CreateGroupRequest("Άλλη", bodyConditionScore = 7.0), groups, showCreate, "unknown", loadError)
        assertTrue("BCS" in loadError.value!!)
        // Only the first create succeeded.
        assertEquals(1, groups.value.size)

        // A grantee without the groups right neither reads nor writes them.
        val helper = s.admin.createUser(CreateUserRequest("h.$tag@test.local", UsersTest.PASSWORD, "Βοηθός", "Χωρίς"))
        // The helper gets registry rights but not group rights.
        s.admin.grantStableAccess(helper.id, s.stable.id, canManageRegistry = true, canManageGroups = false)
        s.client.session.setActingAs(helper.id)
        // Even a plain list is refused for this grantee.
        val refused = runCatching { s.api.list(s.stable.id) }.exceptionOrNull()
        assertTrue("ομάδων" in refused?.message.orEmpty(), refused?.message)
    }

    @Test
    fun startAndChangePhasesInTheCatalogsOrder() = runBlocking<Unit> {
        val s = owner()
        var group = s.group("Μητέρες $tag")
        val phases = mutableStateOf<List<GroupPhaseDto>>(emptyList())
        val loading = mutableStateOf(false)
        val error = mutableStateOf<String?>(null)
        val showStart = mutableStateOf(true)
        // Started 60 days ago so every later date stays in the past.
        val start = today.minusDays(60).toString()
        // Blank expected end and milking flag on; the callback swaps the local group for the
        // refetched one.
        startPhaseAndReload(s.api, s.stable.id, group, GroupPhaseUi.MothersMating, start, "", true, showStart, phases, loading, error, "unknown") { group = it }
        assertFalse(showStart.value)
        assertEquals("MothersMating", group.currentPhase?.type, "the group is refetched with its current phase")
        // Mating's default duration is 42 days: a start at today-60 gives an expected end of
        // today-18.
        assertEquals(today.minusDays(60 - 42).toString(), group.currentPhase?.expectedEndDate, "a blank expected end is the start plus the default duration")
        assertTrue(group.currentPhase!!.isBeingMilked)

        val showChange = mutableStateOf(true)
        // Lactation skips pregnancy, so the change is refused, the error is set and the dialog
        // stays open.
        changePhaseAndReload(s.api, s.stable.id, group, ChangePhaseRequest("MothersLactation", today.toString()), showChange, phases, loading, error, "unknown") { group = it }
        assertTrue("επόμενη" in error.value!!, "pregnancy comes after mating")
        assertTrue(showChange.value)
        changePhaseAndReload(s.api, s.stable.id, group, ChangePhaseRequest("MothersPregnancy", today.minusDays(10).toString()), showChange, phases, loading, error, "unknown") { group = it }
        assertFalse(showChange.value)
        // Newest first: pregnancy is open, and mating is closed on the change day, today-10.
        assertEquals(listOf("MothersPregnancy" to null, "MothersMating" to today.minusDays(10).toString()), phases.value.map { it.type to it.endDate })
        // Pregnancy's expected end is 150 days after its start.
        assertEquals(today.minusDays(10).plusDays(150).toString(), group.currentPhase?.expectedEndDate)

        // Deleting the current phase undoes the change.
        val deleteConfirm = mutableStateOf<GroupPhaseDto?>(phases.value[0])
        // Deleting the open pregnancy is expected to reopen mating with no end date.
        deletePhase(s.api, s.stable.id, group, phases.value[0], deleteConfirm, phases, loading, error, "unknown") { group = it }
        assertNull(deleteConfirm.value)
        assertEquals(listOf("MothersMating" to null), phases.value.map { it.type to it.endDate })
        assertEquals("MothersMating", group.currentPhase?.type)
    }

    @Test
    fun phasesRefusedOutsideTheCatalog() = runBlocking<Unit> {
        val s = owner()
        val idle = s.group("Στείρες $tag", type = "NonProductive")
        val lambs = s.group("Αρνιά $tag", type = "Fattening")
        // Returns the failure message, or empty text when the call succeeds, so each containment
        // check also fails on success.
        suspend fun refused(block: suspend () -> Unit) = runCatching { block() }.exceptionOrNull()?.message.orEmpty()
        // NonProductive groups have no phases at all.
        assertTrue("δεν έχουν φάσεις" in refused { s.api.startPhase(s.stable.id, idle.id, alsarix.admin.network.StartPhaseRequest("MothersMating", today.toString(), "", false)) })
        // A mothers' phase is not in the fattening catalog.
        assertTrue("δεν επιτρέπεται" in refused { s.api.startPhase(s.stable.id, lambs.id, alsarix.admin.network.StartPhaseRequest("MothersMating", today.toString(), "", false)) })
        // The milking flag is sent as true here, yet the next check expects it off.
        s.api.startPhase(s.stable.id, lambs.id, alsarix.admin.network.StartPhaseRequest("LambsWeaning", today.minusDays(5).toString(), "", true))
        assertFalse(s.api.get(s.stable.id, lambs.id).currentPhase!!.isBeingMilked, "only mating and pregnancy carry the milking flag")
        // A second start while a phase runs is refused; moving on goes through changePhase.
        assertTrue("τρέχουσα" in refused { s.api.startPhase(s.stable.id, lambs.id, alsarix.admin.network.StartPhaseRequest("LambsFattening", today.toString(), "", false)) })
        // Weaning to fattening to ready-for-slaughter, each change on a later date than the one
        // before.
        s.api.changePhase(s.stable.id, lambs.id, ChangePhaseRequest("LambsFattening", today.minusDays(2).toString()))
        s.api.changePhase(s.stable.id, lambs.id, ChangePhaseRequest("LambsReadyForSlaughter", today.toString()))
        // The last fattening phase accepts no change, not even back to weaning.
        assertTrue("τελευταία" in refused { s.api.changePhase(s.stable.id, lambs.id, ChangePhaseRequest("LambsWeaning", today.toString())) }, "fattening doesn't start over")
    }

    @Test
    fun adHocPlanWithActionsEditedCompletedAndDeleted() = runBlocking<Unit> {
        val s = owner()
        val group = s.group("Σχέδια $tag")
        val d = today.toString()
        // A same-day vaccination with an 80 debit, and an antiparasitic on days 7 to 9.
        val plan = s.api.createAdhocPlan(s.stable.id, group.id, CreateAdhocPlanRequest("Εμβόλια $tag", null, d, listOf(
            CreatePlanActionDto("Εντεροτοξιναιμία", "Vaccination", startDate = d, endDate = d, moneyFlow = "Debit", amount = 80.0),
            CreatePlanActionDto("Αποπαρασίτωση", "Antiparasitic", startDate = today.plusDays(7).toString(), endDate = today.plusDays(9).toString()),
        )))
        assertEquals(listOf("Εντεροτοξιναιμία", "Αποπαρασίτωση"), plan.actions.map { it.title })
        // Actions come back in creation order, which the destructuring relies on.
        val (vaccine, worms) = plan.actions

        // updateAction replaces title, dates and notes of the antiparasitic, now a single day at
        // +8.
        val edited = s.api.updateAction(s.stable.id, group.id, worms.id,
            CreatePlanActionDto("Αποπαρασίτωση ξανά", "Antiparasitic", startDate = today.plusDays(8).toString(), endDate = today.plusDays(8).toString(), notes = "με ivermectin"))
        assertEquals("με ivermectin", edited.notes)
        // Marking complete returns the updated action.
        assertTrue(s.api.setActionCompleted(s.stable.id, group.id, vaccine.id, true).isCompleted)

        val refreshKey = mutableStateOf(0)
        // Deleting the vaccine shows one message and increments refreshKey.
        assertEquals(listOf("Διαγράφηκε."), snackbars { deleteActionAndNotify(s.api, s.stable.id, group, vaccine, it, refreshKey, "generic") })
        val editingPlan = mutableStateOf<GroupPlanDto?>(plan)
        assertEquals(listOf("Το σχέδιο ενημερώθηκε."), snackbars {
            // Moves the plan's start from today to today+2 and renames it.
            updatePlanAndNotify(s.api, s.stable.id, group, plan, "Εμβόλια φθινοπώρου", "", today.plusDays(2).toString(), it, editingPlan, refreshKey, "generic")
        })
        val moved = s.api.listPlans(s.stable.id, group.id).single()
        assertEquals("Εμβόλια φθινοπώρου", moved.name)
        // The remaining action shifts by the same two days, from +8 to +10.
        assertEquals(listOf("Αποπαρασίτωση ξανά" to today.plusDays(10).toString()), moved.actions.map { it.title to it.startDate }, "moving the plan moves its actions")
        // One increment each for the action delete and the plan update.
        assertEquals(2, refreshKey.value)

        assertTrue(snackbars {
            deletePlanAndNotify(s.api, s.stable.id, group, moved, it, refreshKey, "generic")
        }.single().startsWith("Το σχέδιο διαγράφηκε"))
        assertTrue(s.api.listPlans(s.stable.id, group.id).isEmpty())
        val refused = runCatching {
            // An action ending the day before it starts is refused.
            s.api.createAdhocPlan(s.stable.id, group.id, CreateAdhocPlanRequest("Λάθος", null, d, listOf(CreatePlanActionDto("Κούρεμα", "Shearing", startDate = d, endDate = today.minusDays(1).toString()))))
        }.exceptionOrNull()
        assertTrue("πριν από την έναρξη" in refused?.message.orEmpty())
    }

    @Test
    fun templateCreatedEditedAndAppliedAtItsOffsets() = runBlocking<Unit> {
        val s = owner()
        val group = s.group("Πρότυπα $tag")
        val templates = PlanTemplatesApi(s.client)
        val showCreate = mutableStateOf(true)
        val refreshKey = mutableStateOf(0)
        // Offsets are days after the application date: a dose on day 0 and a booster on day 21.
        val actions = listOf(
            CreateOrUpdatePlanTemplateActionDto(null, "Εμβόλιο", null, "Vaccination", startDayOffset = 0, endDayOffset = 0),
            CreateOrUpdatePlanTemplateActionDto(null, "Αναμνηστική δόση", null, "Vaccination", startDayOffset = 21, endDayOffset = 21),
        )
        val shown = snackbars {
            // The owner id is the user the session acts as; on success the given created text is
            // shown.
            createPlanTemplate(templates, "Εμβολιασμός $tag", "", false, actions, s.client.session.actingAsUserIdFlow.value, it, "created", showCreate, refreshKey, "generic")
        }
        assertEquals(listOf("created"), shown)
        // A var, so it can be reread after the update adds an action.
        var template: PlanTemplateDto = templates.list().single { it.name == "Εμβολιασμός $tag" }
        assertEquals(s.client.session.actingAsUserIdFlow.value, template.ownerUserId)

        val editing = mutableStateOf<PlanTemplateDto?>(template)
        // Existing actions are resent with their ids, plus a new shearing on days 30 to 32 with a
        // 150 debit, for three in all.
        val edited = template.actions.map { CreateOrUpdatePlanTemplateActionDto(it.id, it.title, null, it.category, startDayOffset = it.startDayOffset, endDayOffset = it.endDayOffset) } +
            CreateOrUpdatePlanTemplateActionDto(null, "Κούρεμα", null, "Shearing", startDayOffset = 30, endDayOffset = 32, moneyFlow = "Debit", amount = 150.0)
        assertEquals(listOf("updated"), snackbars { updatePlanTemplate(templates, template, "Εμβολιασμός $tag", "", edited, it, "updated", editing, refreshKey, "generic") })
        template = templates.list().single { it.name == "Εμβολιασμός $tag" }
        assertEquals(3, template.actions.size)

        val on = today.plusDays(3).toString()
        // Applied three days from today.
        val plan = s.api.applyTemplate(s.stable.id, group.id, ApplyTemplateRequest(template.id, on))
        assertEquals(template.name, plan.name)
        assertEquals(template.id, plan.templateId)
        // The expected list is sorted by start date, so the plan is expected to list its actions
        // in start order too.
        assertEquals(templateActionsAt(template, on).map { Triple(it.title, it.startDate, it.endDate) }.sortedBy { it.second },
            plan.actions.map { Triple(it.title, it.startDate, it.endDate) }, "what the apply dialog shows is what is applied")
        // Shearing's offset 30 from today+3 gives today+33, the latest start.
        assertEquals(today.plusDays(33).toString(), plan.actions.last().startDate)

        // Still acting as the owner; the test expects this create with the true flag to succeed.
        val refused = runCatching { templates.create(alsarix.admin.network.CreatePlanTemplateRequest("Του συστήματος", null, true, actions)) }.exceptionOrNull()
        assertNull(refused, "the super admin makes system templates")
        val other = s.admin.createUser(CreateUserRequest("t.$tag@test.local", UsersTest.PASSWORD, "Άλλος", "Χρήστης"))
        // A different user doesn't see the owner's template but does see the one just created with
        // the true flag.
        s.client.session.setActingAs(other.id)
        assertTrue(templates.list().none { it.id == template.id }, "another user doesn't see it")
        assertTrue(templates.list().any { it.name == "Του συστήματος" })
    }

    @Test
    fun animalCountSetTwiceKeepsItsHistory() = runBlocking<Unit> {
        val s = owner()
        var group = s.group("Πλήθος $tag", count = 100)
        val saving = mutableStateOf(true)
        val showSet = mutableStateOf(true)
        val saveError = mutableStateOf<String?>(null)
        val refreshKey = mutableStateOf(0)
        // coroutineScope returns only after any coroutine the helper starts in it finishes, so the
        // assertions see the saved result.
        suspend fun set(count: Int, day: LocalDate, flow: StepMoneyFlowUi, amount: Double?) = snackbars { host ->
            coroutineScope { saveAnimalCount(this, s.api, s.stable.id, group, count, day.toString(), "λόγος $count", flow, amount, { group = it }, host, saving, showSet, saveError, refreshKey, "generic") }
        }
        // 100 to 130 with no money flow; the 99.0 amount is expected to be dropped.
        assertEquals(listOf("Το πλήθος ενημερώθηκε."), set(130, today, StepMoneyFlowUi.None, 99.0))
        // 130 to 110 with an 1800 credit.
        assertEquals(listOf("Το πλήθος ενημερώθηκε."), set(110, today, StepMoneyFlowUi.Credit, 1800.0))
        assertEquals(110, group.animalCount)
        assertFalse(showSet.value)
        assertEquals(2, refreshKey.value)
        val history = s.api.listAnimalCountChanges(s.stable.id, group.id)
        // Newest first, delta = new - previous; the initial 100 appears as a change from 0.
        assertEquals(listOf(Triple(130, 110, -20), Triple(100, 130, 30), Triple(0, 100, 100)), history.map { Triple(it.previousCount, it.newCount, it.delta) }, "newest first")
        assertEquals(listOf(1800.0, null), history.take(2).map { it.moneyFlowAmount }, "no amount without a money flow")
        // Both changes are today, so the series holds one point with the last count, 110.
        assertEquals(listOf(alsarix.admin.network.AnimalCountSeriesPointDto(today.toString(), 110)), s.api.animalCountSeries(s.stable.id, group.id))

        showSet.value = true
        // A date before the latest entry is refused: no message, the error is set and the dialog
        // stays open.
        assertTrue(set(90, today.minusDays(1), StepMoneyFlowUi.None, null).isEmpty())
        assertTrue("πριν από την τελευταία" in saveError.value!!, saveError.value)
        assertTrue(showSet.value, "a refused count leaves the dialog open")

        // Deleting the middle entry recounts the one after it.
        assertEquals(listOf("Η εγγραφή διαγράφηκε."), snackbars { host ->
            coroutineScope { deleteAnimalCountChange(this, s.api, s.stable.id, group, history[1], { group = it }, host, refreshKey, "generic") }
        })
        assertEquals(listOf(Triple(100, 110, 10), Triple(0, 100, 100)), s.api.listAnimalCountChanges(s.stable.id, group.id).map { Triple(it.previousCount, it.newCount, it.delta) })
        assertEquals(110, group.animalCount)
    }

    @Test
    fun milkingsAddedEditedAndDeleted() = runBlocking<Unit> {
        // Milk price 1.25 per litre with automatic revenue switched on.
        val s = owner(milkPrice = 1.25)
        var group = s.group("Αρμεγόμενες $tag")
        val refreshKey = mutableStateOf(0)
        val showAdd = mutableStateOf(true)
        assertEquals(listOf("Η εγγραφή προστέθηκε."), snackbars {
            // 80 litres yesterday with no revenue given.
            addGroupMilking(s.api, s.stable.id, group, today.minusDays(1).toString(), 80.0, null, 6.5, "πρωινό", {}, it, showAdd, refreshKey, "generic")
        })
        // Today's 75.5 litres come with an explicit revenue of 100.
        snackbars { addGroupMilking(s.api, s.stable.id, group, today.toString(), 75.5, 100.0, null, "", {}, it, showAdd, refreshKey, "generic") }
        val milkings = s.api.listMilkings(s.stable.id, group.id)
        // Yesterday's 80 × 1.25 = 100 is computed; today's given 100 is kept as is.
        assertEquals(listOf(today.toString() to 100.0, today.minusDays(1).toString() to 100.0), milkings.map { it.milkingDate to it.revenue },
            "newest first; a missing revenue is litres times the stable's milk price")

        // milkings[1] is yesterday's entry under the newest-first order.
        val editing = mutableStateOf<GroupMilkingDto?>(milkings[1])
        assertEquals(listOf("Η εγγραφή ενημερώθηκε."), snackbars {
            // Revenue left null again, so 90 × 1.25 = 112.5 is recomputed.
            saveMilkingEdit(s.api, s.stable.id, group, milkings[1], milkings[1].milkingDate, 90.0, null, 6.0, null, {}, it, editing, refreshKey, "generic")
        })
        assertNull(editing.value)
        assertEquals(112.5, s.api.listMilkings(s.stable.id, group.id)[1].revenue)
        // Zero litres are refused and exactly one message is shown.
        assertTrue("θετικά" in snackbars {
            saveMilkingEdit(s.api, s.stable.id, group, milkings[0], milkings[0].milkingDate, 0.0, null, null, null, {}, it, editing, refreshKey, "generic")
        }.single())

        // Deleting today's entry leaves only the edited 90 litres.
        assertEquals(listOf("Η εγγραφή διαγράφηκε."), snackbars { deleteGroupMilking(s.api, s.stable.id, group, milkings[0], {}, it, refreshKey, "generic") })
        assertEquals(listOf(90.0), s.api.listMilkings(s.stable.id, group.id).map { it.liters })

        val showEditor = mutableStateOf(true)
        val savingDefault = mutableStateOf(false)
        // Saves a 1.8 litre default; the callback stores the updated group, and the editor closes.
        assertEquals(listOf("Το default αποθηκεύτηκε."), snackbars { saveGroupDefault(s.api, s.stable.id, group, 1.8, { group = it }, it, showEditor, savingDefault, "generic") })
        assertEquals(1.8, group.customDefaultMilkingLiters)
        assertFalse(showEditor.value)

        val rams = s.group("Κριάρια $tag", type = "BreedingMales")
        assertTrue("παραγωγικών μητέρων" in snackbars {
            // A BreedingMales group is refused milkings; the message names productive mothers.
            addGroupMilking(s.api, s.stable.id, rams, today.toString(), 5.0, null, null, "", {}, it, showAdd, refreshKey, "generic")
        }.single())
    }

    /** Four catalog feeds, roughage and concentrate, added to the stable with their prices as its My feeds tab adds them; by short name. */
    private suspend fun Setup.feeds(): Map<String, StableFeedDto> {
        // Catalog entries are made through the reference API; the category flag is true only for
        // the roughage one.
        val ref = AdminReferenceApi(client)
        val roughage = ref.createFeedCategory(FeedCategoryUpsertRequest("Χονδροειδείς $tag", true))
        val concentrate = ref.createFeedCategory(FeedCategoryUpsertRequest("Συμπυκνωμένες $tag", false))
        val hays = ref.createFeedSubcategory(FeedSubcategoryUpsertRequest("Σανά $tag", roughage.id))
        val grains = ref.createFeedSubcategory(FeedSubcategoryUpsertRequest("Δημητριακά $tag", concentrate.id))
        val meals = ref.createFeedSubcategory(FeedSubcategoryUpsertRequest("Άλευρα $tag", concentrate.id))
        val myFeeds = MyFeedsApi(client)
        // Nutrient values go positionally into the catalog feed; the price goes on the
        // stable-level entry, returned paired with its short name.
        suspend fun add(short: String, name: String, sub: String, price: Double, dm: Double, cp: Double, nel: Double, ca: Double, p: Double, na: Double) =
            short to myFeeds.add(stable.id, AddStableFeedRequest(ref.createFeed(FeedUpsertRequest("$name $tag", sub, dm, cp, nel, caPct = ca, pPct = p, naPct = na)).id, price))
        return mapOf(
            add("hay", "Σανός μηδικής", hays.id, 0.22, 88.0, 17.0, 1.25, 1.4, 0.25, 0.1),
            add("straw", "Άχυρο σιταριού", hays.id, 0.08, 90.0, 4.0, 0.9, 0.3, 0.05, 0.05),
            add("corn", "Καλαμπόκι", grains.id, 0.30, 87.0, 9.0, 2.0, 0.03, 0.3, 0.02),
            add("soy", "Σογιάλευρο", meals.id, 0.55, 89.0, 48.0, 1.9, 0.3, 0.7, 0.05),
        ).also { check(it.getValue("corn").subcategoryId == grains.id) }
    }

    @Test
    fun rationOptimizedLockedReoptimizedSavedAndCosted() = runBlocking<Unit> {
        val s = owner()
        // 40 head at 70 kg; both feed into requirements and the per-group cost.
        var group = s.group("Σιτηρέσιο $tag", count = 40, weight = 70.0)
        // Sets the default milk litres before any optimization reads the group.
        s.api.update(s.stable.id, group.id, alsarix.admin.network.UpdateGroupRequest(customDefaultMilkingLiters = 1.5))
        val feeds = s.feeds()
        // All four stable feeds are selected.
        val ids = mutableStateOf(feeds.values.map { it.id }.toSet())
        val hay = feeds.getValue("hay").id
        val optimizing = mutableStateOf(false)
        val result = mutableStateOf<RationOptimizationResultDto?>(null)
        val original = mutableStateOf<RationOptimizationResultDto?>(null)
        val editMode = mutableStateOf(true)
        // Seeded with a dummy entry and lock so the test can see the optimization replace both.
        val edited = mutableStateOf<Map<String, Double>>(mapOf("x" to 1.0))
        val locked = mutableStateOf(setOf("x"))
        // A successful run shows no message.
        assertTrue(snackbars { runRationOptimization(optimizing, result, editMode, edited, locked, s.api, s.stable.id, group, ids, original, it) }.isEmpty())
        val r = result.value!!
        assertTrue(r.feasible, r.messages.toString())
        // Dry matter total matches the intake target within 0.01 kg.
        assertEquals(r.dmiKgPerHead, r.totalKgDmPerHead, 0.01)
        // Energy and protein supplied meet the requirements, allowing 0.01 rounding.
        assertTrue(r.supplied.energyMcal >= r.requirements.energyMcal - 0.01 && r.supplied.proteinG >= r.requirements.proteinG - 0.01)
        // Per group is per head × 40 head.
        assertEquals(r.costPerHead * 40, r.costPerGroup, 0.05)
        assertEquals(r.entries.associate { it.stableFeedId to it.kgDryMatterPerHead }, edited.value, "edits start from the optimum")
        assertEquals(emptySet(), locked.value)
        assertFalse(editMode.value)

        assertEquals(setOf("hay", "straw"), feeds.filterValues { f -> r.entries.single { it.stableFeedId == f.id }.isRoughage }.keys, "roughage as the category says")

        // The stable's rules bound a subcategory's share of the dry matter; an advisory bound only warns.
        val rules = alsarix.admin.network.StableSubcategoryRulesApi(s.client)
        val grains = feeds.getValue("corn").subcategoryId!!
        // Corn's kilograms of dry matter over the ration's total dry matter.
        val cornShare = { x: RationOptimizationResultDto -> x.entries.single { it.stableFeedId == feeds.getValue("corn").id }.kgDryMatterPerHead / x.totalKgDmPerHead }
        // A hard cap of 10% of dry matter on the grains subcategory.
        val rule = rules.create(s.stable.id, alsarix.admin.network.CreateStableSubcategoryRuleRequest(grains, maxFractionOfDm = 0.1, maxFractionIsAdvisory = false))
        val bounded = s.api.optimizeRation(s.stable.id, group.id, alsarix.admin.network.RationOptimizationRequestDto(ids.value.toList()))
        // The unbounded optimum used more than 10% corn; the bounded one stays within it.
        assertTrue(cornShare(r) > 0.1 && cornShare(bounded) <= 0.1 + 1e-6, "${cornShare(r)} -> ${cornShare(bounded)}")
        assertTrue(bounded.feasible, bounded.messages.toString())
        // An added bound can't make the optimum cheaper.
        assertTrue(bounded.costPerHead >= r.costPerHead - 0.01)
        // Cap lowered to 5% and made advisory.
        rules.update(s.stable.id, rule.id, alsarix.admin.network.UpdateStableSubcategoryRuleRequest(maxFractionOfDm = 0.05, maxFractionIsAdvisory = true))
        // The first optimum's quantities are recomputed; corn stays above 5% and a warning is
        // expected.
        val edited5 = s.api.recomputeRation(s.stable.id, group.id, alsarix.admin.network.RationRecomputeRequestDto(r.entries.map { alsarix.admin.network.RationLockedEntryDto(it.stableFeedId, it.kgDryMatterPerHead) }))
        assertTrue(edited5.feasible && edited5.messages.any { "πάνω από το όριο 5.0%" in it }, edited5.messages.toString())
        // Removed so the remaining steps run without the rule.
        rules.delete(s.stable.id, rule.id)

        // Lock a hand-set quantity of hay and optimize the rest around it.
        edited.value = edited.value + (hay to 1.0)
        locked.value = setOf(hay)
        assertTrue(snackbars { reoptimizeWithLocks(optimizing, locked, edited, s.api, s.stable.id, group, ids, result, it) }.isEmpty())
        val relocked = result.value!!
        // The locked hay keeps its hand-set quantity, and the intake target is still met by the
        // other feeds.
        assertEquals(1.0, relocked.entries.single { it.stableFeedId == hay }.kgDryMatterPerHead, 1e-9)
        assertTrue(relocked.entries.single { it.stableFeedId == hay }.locked)
        assertEquals(relocked.dmiKgPerHead, relocked.totalKgDmPerHead, 0.01)
        assertTrue(relocked.costPerHead >= r.costPerHead - 0.01, "a lock can only cost more")

        // Grazing in the mountains needs more energy.
        val housing = mutableStateOf(group.housing)
        // The housing change is saved and the callback stores the updated group.
        assertTrue(snackbars { persistHousingChange(HousingOption.Mountain, group, housing, mutableStateOf(3), s.api, s.stable.id, { group = it }, it) }.isEmpty())
        assertEquals("Mountain", group.housing)
        val mountain = s.api.optimizeRation(s.stable.id, group.id, alsarix.admin.network.RationOptimizationRequestDto(ids.value.toList()))
        // Mountain housing raises the energy requirement over the first optimum.
        assertTrue(mountain.requirements.energyMcal > r.requirements.energyMcal)

        val saving = mutableStateOf(false)
        var saved = false
        // Saves a ration for the selected feeds; the callback runs on success.
        assertEquals(listOf("saved"), snackbars { saveGroupRation(saving, s.api, s.stable.id, group, ids, it, "saved") { saved = true } })
        assertTrue(saved)
        val ration = s.api.listRations(s.stable.id, group.id).single()
        assertTrue(ration.isActive)
        // Saved after the housing change, so it costs what the mountain optimum does.
        assertEquals(mountain.costPerHead, ration.costPerHead, 0.01)

        // Sorted newest first before the single entry is read.
        val costs = s.api.listRationDailyCosts(s.stable.id, group.id, ration.id).sortedWith(DailyCostDateDescending())
        assertEquals(listOf(today.toString()), costs.map { it.date })
        // The day's cost is 40 × the ration's per-head cost.
        assertEquals(ration.costPerHead * 40, costs.single().totalCost, 0.01, "a day costs the ration per head times that day's count")
        val editing = mutableStateOf<GroupRationDailyCostDto?>(costs.single())
        val reloadKey = mutableStateOf(0)
        // Overrides the day's total by hand with 55.
        assertEquals(listOf("updated"), snackbars { updateRationDailyCost(s.api, s.stable.id, group.id, ration.id, costs.single(), 55.0, it, "updated", editing, reloadKey, "unknown") })
        // The manual total replaces the computed one and is marked manual.
        assertEquals(listOf(55.0 to true), s.api.listRationDailyCosts(s.stable.id, group.id, ration.id).map { it.totalCost to it.isManual })
        assertNull(editing.value)

        // A new ration ends the one before it.
        s.api.createRation(s.stable.id, group.id, alsarix.admin.network.CreateGroupRationRequestDto(manualEntries = listOf(alsarix.admin.network.RationLockedEntryDto(feeds.getValue("straw").id, 2.0))))
        // Newest first: the new ration is active, the earlier one is not.
        assertEquals(listOf(true, false), s.api.listRations(s.stable.id, group.id).map { it.isActive })
        // An unknown feed id is refused.
        val refused = runCatching { s.api.optimizeRation(s.stable.id, group.id, alsarix.admin.network.RationOptimizationRequestDto(listOf("not-a-feed"))) }.exceptionOrNull()
        assertTrue("ζωοτροφή" in refused?.message.orEmpty())
    }
}
