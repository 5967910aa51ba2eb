/*
 * Tests the herd-check ("AlsaRix") logic behind the tab and scan sheet by calling its functions
 * directly, with no UI. HerdFixture builds a farm with two operations, adds animals with unique
 * tag codes and can take one out through a death removal; TabState and SheetState hold the
 * MutableStates those functions read and write, and SheetState seeds them from a check and saves
 * through a DebouncedSnapshotSaver. A check must exist, through startOrResume or start, before a
 * SheetState is built over it, and tests call flushNow before reading a check back, since saves
 * otherwise wait for the debounce. The last tests cover pure scan resolution, problem grouping by
 * batch, tag-order previews and the saver's timing.
 */
package alsarix.admin

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableStateOf
import alsarix.admin.network.AlsaRixAnimalSnapshot
import alsarix.admin.network.AlsaRixDto
import alsarix.admin.network.AlsaRixProblemEntry
import alsarix.admin.network.AlsaRixScannedEntry
import alsarix.admin.network.AlsaRixSummaryDto
import alsarix.admin.network.AlsaRixTagOrderInput
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.ApiException
import alsarix.admin.network.CreateRemovalRequest
import alsarix.admin.network.HerdChecksApi
import alsarix.admin.network.OperationDto
import alsarix.admin.network.TagApplicationApi
import alsarix.admin.network.UpdateAlsaRixSnapshotsRequest
import alsarix.admin.ui.AlsaRixSnapshotPayload
import alsarix.admin.ui.DebouncedSnapshotSaver
import alsarix.admin.ui.EarReplacementKind
import alsarix.admin.ui.ElectronicTagTypeUi
import alsarix.admin.ui.HerdChecksTabListPaneSetLockTarget
import alsarix.admin.ui.HerdChecksTabListPaneToggleSelection
import alsarix.admin.ui.PendingSaveDisposable
import alsarix.admin.ui.ProblemBatchGrouping
import alsarix.admin.ui.ProblemCategory
import alsarix.admin.ui.ScanFeedbackKind
import alsarix.admin.ui.ScanGender
import alsarix.admin.ui.ScanResolutionDialog
import alsarix.admin.ui.ScanSpecies
import alsarix.admin.ui.TagOrderDraft
import alsarix.admin.ui.deleteAlsaRix
import alsarix.admin.ui.handleHerdCheckScan
import alsarix.admin.ui.lockAlsaRix
import alsarix.admin.ui.notCheckedAnimals
import alsarix.admin.ui.previewApplications
import alsarix.admin.ui.resetDetailMaximized
import alsarix.admin.ui.resolveScan
import alsarix.admin.ui.restoreScan
import alsarix.admin.ui.saveTagOrderDraft
import alsarix.admin.ui.startAlsaRix
import alsarix.admin.ui.startNextBatch
import alsarix.admin.ui.submitTagOrders
import alsarix.admin.ui.toggleHerdCheckDeath
import java.util.UUID
import kotlin.random.Random
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/** A farm (an owner's stable with two operations) whose animals come in through completed purchases, as the variations tab makes them. */
internal class HerdFixture(val farm: Farm) {
    val client = farm.client
    val stableId = farm.stableId
    val op1 = farm.a
    val op2 = farm.b
    val api = HerdChecksApi(client)
    val animals = farm.animalsApi
    /**
     * A per-fixture prefix of "GR" and eight random digits (from 10,000,000 up to, but not
     * including, 99,999,999), so codes from different fixtures do not collide.
     */
    private val prefix = "GR" + Random.nextLong(10_000_000L, 99_999_999L)
    private var next = 0

    /** A tag no animal of the stand-in has yet. */
    fun code() = prefix + (++next).toString().padStart(4, '0')

    /** New animals of [op], one per species and gender given, in that order. */
    suspend fun herd(op: OperationDto, vararg animals: Pair<String, String>): List<AnimalDto> =
        farm.animals(op, *animals.map { (species, gender) -> entry(code(), species, gender, race = if (species == "Goat") "gt-local" else "sh-chios") }.toTypedArray())

    /**
     * single() throws unless exactly one animal comes back.
     */
    suspend fun animal(species: String, gender: String, op: OperationDto = op1) = herd(op, species to gender).single()

    /** Takes [animal] out of the registry through a completed death removal. */
    suspend fun dies(animal: AnimalDto) {
        // The removal is created, given the animal with a fixed date, submitted and then
        // completed, in that order; the death counts only once completed.
        val v = farm.api.createRemoval(stableId, CreateRemovalRequest("Death"))
        farm.api.addAnimal(stableId, v.id, animal.id, "2024-06-01")
        farm.api.submit(stableId, v.id)
        farm.api.complete(stableId, v.id)
    }

    companion object {
        /**
         * The farm is named with eight characters of a random UUID, so each fixture gets its own
         * owner and stable.
         */
        suspend fun create() = HerdFixture(newFarm(UUID.randomUUID().toString().take(8)))
    }
}

/** The herd-checks tab's state, as HerdChecksTab holds it. */
private class TabState {
    /**
     * Each field is a separate MutableState because the tab functions take them one by one and
     * write their results into them.
     */
    val items = mutableStateOf<List<AlsaRixSummaryDto>>(emptyList())
    val initialLoad = mutableStateOf(true)
    val refreshing = mutableStateOf(false)
    val error = mutableStateOf<String?>(null)
    val selectedId = mutableStateOf<String?>(null)
    val selectedFull = mutableStateOf<AlsaRixDto?>(null)
    val busy = mutableStateOf(false)
    val deleteTargetId = mutableStateOf<String?>(null)
}

/** The scan sheet's state, restored from [check] as HerdCheckScanSheet does, with a saver writing to the check. */
private class SheetState(val f: HerdFixture, val check: AlsaRixDto, scope: CoroutineScope, debounceMs: Long = 3000) {
    /**
     * Restored once at construction; every state below is seeded from this one result.
     */
    private val restored = restoreScan(check)
    val scanned = mutableStateOf(restored.scanned)
    val problems = mutableStateOf(restored.problems)
    val currentBatch = mutableStateOf(restored.currentBatch)
    val tagOrders = mutableStateOf(restored.tagOrders)
    val deathVariationId = mutableStateOf(restored.deathVariationId)
    val deathAnimalIds = mutableStateOf(restored.deathAnimalIds)
    val resolution = mutableStateOf<ScanResolutionDialog?>(null)
    /**
     * The saver's write sends the payload's scanned and problems JSON to this check through
     * updateSnapshots.
     */
    val saver = DebouncedSnapshotSaver<AlsaRixSnapshotPayload>(scope, debounceMs) { p ->
        f.api.updateSnapshots(f.stableId, check.id, UpdateAlsaRixSnapshotsRequest(scannedJson = p.scannedJson, problemsJson = p.problemsJson))
    }

    /**
     * Defaults to a female sheep as the declared species and gender; every state holder is passed
     * so the scan can update them and schedule a save.
     */
    suspend fun scan(tag: String, species: ScanSpecies = ScanSpecies.Sheep, gender: ScanGender = ScanGender.Female) = handleHerdCheckScan(
        tag, check, f.animals, f.stableId, species, gender, saver, scanned, problems, currentBatch, tagOrders, deathVariationId, deathAnimalIds, resolution,
    )
}

/** The herd-checks tab's jobs through HerdChecksApi and the tab's actions against the stand-in; then the rules they rest on. */
class HerdChecksTest {
    private suspend fun CoroutineScope.start(f: HerdFixture, s: TabState, snackbar: SnackbarHostState = SnackbarHostState()) =
        startAlsaRix(s.busy, f.api, f.stableId, f.animals, emptyList(), s.selectedFull, s.selectedId, s.items, s.initialLoad, s.refreshing, s.error, snackbar)

    /**
     * SupervisorJob keeps one failed child, such as a failing save, from cancelling the rest; the
     * scope is cancelled in finally, so saver jobs stop even when an assertion fails.
     */
    private suspend fun <T> withScope(block: suspend (CoroutineScope) -> T): T {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        try {
            return block(scope)
        } finally {
            scope.cancel()
        }
    }

    /**
     * The third ewe dies before the check starts, so the check's snapshot holds only the ewe and
     * the ram, with the ram keeping its own operation.
     */
    @Test
    fun startsACheckOnTheAliveAnimalsAndResumesIt() = runBlocking<Unit> {
        val f = HerdFixture.create()
        val ewe = f.animal("Sheep", "Female")
        val ram = f.animal("Sheep", "Male", f.op2)
        f.dies(f.animal("Sheep", "Female"))
        val s = TabState()

        start(f, s)
        val check = assertNotNull(s.selectedFull.value)
        assertEquals(check.id, s.selectedId.value, "the started check is selected")
        assertEquals(setOf(ewe.id, ram.id), check.animals.map { it.animalId }.toSet(), "only the alive animals are in the snapshot")
        assertEquals(ram.operationId, check.animals.single { it.animalId == ram.id }.operationId)
        assertEquals(listOf(check.id), s.items.value.map { it.id })
        // A new check is Open with 2 animals, none scanned and both not checked.
        assertEquals(listOf("Open", "2", "0", "2"), s.items.value.single().let { listOf(it.status, "${it.totalAnimals}", "${it.scannedCount}", "${it.notCheckedCount}") })
        assertEquals(false, s.initialLoad.value)

        // Clearing the selection and starting again shows that start resumes the open check
        // instead of creating a second one.
        s.selectedId.value = null
        start(f, s)
        assertEquals(check.id, s.selectedId.value, "the open check is resumed")
        assertEquals(1, f.api.list(f.stableId).size)

        // The toggle builds a callback that is invoked at once; picking the selected check clears
        // the selection and picking it again restores it.
        HerdChecksTabListPaneToggleSelection(s.items.value.single(), s.selectedId)()
        assertNull(s.selectedId.value, "picking the selected check again clears it")
        HerdChecksTabListPaneToggleSelection(s.items.value.single(), s.selectedId)()
        assertEquals(check.id, s.selectedId.value)
        val maximized = mutableStateOf(true)
        // With wide set the maximized flag is kept; with wide false it is reset to false.
        resetDetailMaximized(wide = true, s.selectedId, maximized)
        assertEquals(true, maximized.value, "a wide window keeps the maximized detail")
        resetDetailMaximized(wide = false, s.selectedId, maximized)
        assertEquals(false, maximized.value)
    }

    /**
     * Traces two batches: batch 1 holds the ewe, a repeat of it and the ram; batch 2 holds the
     * goat, the dead ewe and an unknown code.
     */
    @Test
    fun scansTwoBatchesAndKeepsThemAcrossClosing() = runBlocking<Unit> {
        val f = HerdFixture.create()
        val (ewe, ram, dead) = f.herd(f.op1, "Sheep" to "Female", "Sheep" to "Male", "Sheep" to "Female")
        val goat = f.animal("Goat", "Female", f.op2)
        f.dies(dead)
        val check = f.api.startOrResume(f.stableId)

        withScope { scope ->
            val sheet = SheetState(f, check, scope)
            // The first scan is the ewe's code lowercased with spaces around it, and it still
            // matches; the repeat gives AlreadyScanned, and the ram, scanned under the default
            // female declaration, gives FoundOneTag with a mismatch.
            val outcomes = listOf(
                sheet.scan(" ${ewe.code!!.lowercase()} "),
                sheet.scan(ewe.code!!),
                sheet.scan(ram.code!!),
            )
            // Moves the sheet to batch 2, so every later entry carries batch number 2.
            startNextBatch(sheet.saver, sheet.scanned, sheet.problems, sheet.currentBatch, sheet.tagOrders, sheet.deathVariationId, sheet.deathAnimalIds)
            // The goat matches its declared species; the dead ewe is reported as removed by death,
            // and f.code() yields a code no animal has, so it is not found.
            val second = listOf(
                sheet.scan(goat.code!!, ScanSpecies.Goat),
                sheet.scan(dead.code!!, ScanSpecies.Goat),
                sheet.scan(f.code(), ScanSpecies.Goat),
            )
            assertEquals(
                listOf(
                    ScanFeedbackKind.Success, ScanFeedbackKind.AlreadyScanned, ScanFeedbackKind.FoundOneTag,
                    ScanFeedbackKind.Success, ScanFeedbackKind.RemovedDeath, ScanFeedbackKind.NotFound,
                ),
                (outcomes + second).map { assertNotNull(it).feedback },
            )
            assertTrue(sheet.resolution.value is ScanResolutionDialog.NewAnimal, "the last scan's dialog is shown")
            // The ewe and the ram were counted in batch 1 and the goat in batch 2; the repeat, the
            // dead ewe and the unknown code add no scanned entry.
            assertEquals(listOf(1, 1, 2), sheet.scanned.value.map { it.batchNumber })
            // Four problems: the duplicate and mismatch from batch 1, the removed and new animal
            // from batch 2.
            assertEquals(
                listOf("Duplicate" to 1, "Mismatch" to 1, "Removed" to 2, "NewAnimal" to 2),
                sheet.problems.value.map { it.category to it.batchNumber },
            )

            // Closing the sheet flushes the pending save; reopening restores everything.
            sheet.saver.flushNow()
            val reopened = restoreScan(f.api.get(f.stableId, check.id))
            assertEquals(sheet.scanned.value, reopened.scanned)
            assertEquals(sheet.problems.value, reopened.problems)
            assertEquals(2, reopened.currentBatch)
            // Total 3 (the dead ewe left before the check), all 3 scanned, 4 problems and so 0 not
            // checked.
            assertEquals(listOf(3, 3, 4, 0), f.api.list(f.stableId).single().let { listOf(it.totalAnimals, it.scannedCount, it.problemCount, it.notCheckedCount) })
        }
    }

    @Test
    fun marksANotCheckedAnimalDead() = runBlocking<Unit> {
        val f = HerdFixture.create()
        val (seen, lost, other) = f.herd(f.op1, "Sheep" to "Female", "Sheep" to "Female", "Sheep" to "Female")
        val check = f.api.startOrResume(f.stableId)

        // One animal is scanned and the other two stay not checked, so both are candidates for
        // marking dead.
        withScope { scope ->
            val sheet = SheetState(f, check, scope)
            sheet.scan(seen.code!!)
            assertEquals(listOf(lost.id, other.id).sorted(), notCheckedAnimals(check.animals, sheet.scanned.value).map { it.animalId }.sorted())
            suspend fun toggle(id: String) = toggleHerdCheckDeath(
                id, f.farm.api, f.stableId, sheet.saver, sheet.scanned, sheet.problems, sheet.currentBatch, sheet.tagOrders, sheet.deathVariationId, sheet.deathAnimalIds,
            )
            // Lost is marked dead, other is marked and then unmarked, leaving only lost; the death
            // variation afterwards holds lost alone.
            toggle(lost.id)
            toggle(other.id)
            toggle(other.id)
            sheet.saver.flushNow()
            val saved = restoreScan(f.api.get(f.stableId, check.id))
            assertEquals(setOf(lost.id), saved.deathAnimalIds)
            // Of the two not-checked animals, only other is still counted, since lost is marked
            // dead.
            assertEquals(1, f.api.list(f.stableId).single().notCheckedCount, "the dead animal is no longer counted as not checked")
            val death = f.farm.api.get(f.stableId, saved.deathVariationId)
            assertEquals(listOf("Removal", "Death", "Pending"), listOf(death.type, death.removalDetails?.removalType, death.status))
            assertEquals(listOf(lost.id), death.animals.map { it.animalId }, "one death variation holds the check's dead animals")
        }
    }

    @Test
    fun ordersTagsForNotCheckedAnimalsAsPendingApplications() = runBlocking<Unit> {
        val f = HerdFixture.create()
        val a = f.animal("Sheep", "Female")
        val b = f.animal("Goat", "Female", f.op2)
        val check = f.api.startOrResume(f.stableId)

        withScope { scope ->
            val sheet = SheetState(f, check, scope)
            val snackbar = SnackbarHostState()
            // A left-ear draft with defaults for the first animal, and a right-ear electronic ball
            // draft for the goat on the second operation.
            val typeOne = TagOrderDraft(leftEnabled = true)
            val ball = TagOrderDraft(rightEnabled = true, rightTarget = EarReplacementKind.Electronic, medium = ElectronicTagTypeUi.ElectronicBall)
            val shown = snackbars { host ->
                saveTagOrderDraft(a.id, typeOne, host, sheet.saver, sheet.scanned, sheet.problems, sheet.currentBatch, sheet.tagOrders, sheet.deathVariationId, sheet.deathAnimalIds)
                saveTagOrderDraft(b.id, ball, host, sheet.saver, sheet.scanned, sheet.problems, sheet.currentBatch, sheet.tagOrders, sheet.deathVariationId, sheet.deathAnimalIds)
            }
            // Each save shows its own message, one order per save.
            assertEquals(listOf("Δημιουργήθηκαν 1 παραγγελίες", "Δημιουργήθηκαν 1 παραγγελίες"), shown)

            val submitting = mutableStateOf(false)
            // confirm starts true, and a successful submit sets it to false.
            val confirm = mutableStateOf(true)
            val messages = snackbars { host ->
                submitTagOrders(
                    sheet.saver, submitting, sheet.tagOrders, check.animals.associateBy { it.animalId }, f.api, f.stableId, check, host,
                    sheet.scanned, sheet.problems, sheet.currentBatch, sheet.deathVariationId, sheet.deathAnimalIds, confirm,
                )
            }
            // The two animals belong to different operations, so one submission makes two
            // applications.
            assertEquals(listOf("Δημιουργήθηκαν 2 αιτήσεις σήμανσης."), messages)
            assertEquals(false, confirm.value)
            assertTrue(sheet.tagOrders.value.values.all { it.isSubmitted && it.submittedAt != null })

            val apps = TagApplicationApi(f.client).list(f.stableId).items
            assertEquals(setOf(f.op1.id, f.op2.id), apps.map { it.operationId }.toSet())
            assertTrue(apps.all { it.status == "Pending" })
            // Maps each replaced animal to the application holding it and its replacement entry,
            // so drafts can be matched to where they went.
            val byAnimal = apps.flatMap { app -> app.replacements.map { it.animalId to (app.id to it) } }.toMap()
            assertEquals(sheet.tagOrders.value.mapValues { it.value.submittedToApplicationId }, byAnimal.mapValues { it.value.first })
            // A default left-ear draft maps to tag type OldEar with SchemaA and leaves the right
            // ear unset.
            assertEquals(listOf("OldEar", "SchemaA", null), byAnimal.getValue(a.id).second.let { listOf(it.leftNewTagType, it.leftNewSchema, it.rightNewTagType) })
            assertEquals(listOf(null, "ElectronicBall"), byAnimal.getValue(b.id).second.let { listOf(it.leftNewTagType, it.rightNewTagType) })

            sheet.saver.flushNow()
            val saved = restoreScan(f.api.get(f.stableId, check.id)).tagOrders
            assertEquals(sheet.tagOrders.value, saved, "the drafts are saved with where they went")
        }
    }

    /**
     * The lock target is taken from the list row's action, then the check is locked twice; only
     * the second attempt shows a message, the already-locked one.
     */
    @Test
    fun lockedCheckRefusesScansAndOrders() = runBlocking<Unit> {
        val f = HerdFixture.create()
        f.animal("Sheep", "Female")
        val s = TabState()
        start(f, s)
        val id = s.selectedId.value!!
        val lockTarget = mutableStateOf<String?>(null)
        HerdChecksTabListPaneSetLockTarget(s.items.value.single(), lockTarget)()
        assertEquals(id, lockTarget.value)

        val shown = snackbars { host ->
            lockAlsaRix(s.busy, f.api, f.stableId, lockTarget.value!!, s.selectedId, s.selectedFull, s.items, s.initialLoad, s.refreshing, s.error, host)
            assertEquals(true, s.selectedFull.value?.isLocked)
            assertEquals("Locked", s.items.value.single().status)
            lockAlsaRix(s.busy, f.api, f.stableId, id, s.selectedId, s.selectedFull, s.items, s.initialLoad, s.refreshing, s.error, host)
        }
        assertEquals(listOf("Ο έλεγχος είναι ήδη κλειδωμένος."), shown)
        // busy ends false after both lock calls, including the refused second one.
        assertEquals(false, s.busy.value)

        // Once locked, the server refuses both snapshot updates and tag applications, and no
        // application is made.
        val refused = assertFailsWith<ApiException> { f.api.updateSnapshots(f.stableId, id, UpdateAlsaRixSnapshotsRequest(scannedJson = "{}")) }
        assertEquals("Ο έλεγχος είναι κλειδωμένος και δεν αλλάζει πλέον.", refused.message)
        val animal = s.selectedFull.value!!.animals.single()
        assertFailsWith<ApiException> {
            f.api.createTagApplications(f.stableId, id, listOf(AlsaRixTagOrderInput(animal.animalId, animal.operationId, leftTagType = "OldEar", leftTagSchema = "SchemaA")))
        }
        assertTrue(TagApplicationApi(f.client).list(f.stableId).items.isEmpty())

        // Starting again after a lock creates a new check, since only an open check is resumed.
        start(f, s)
        assertTrue(s.selectedId.value != id, "a locked check is not resumed: a new one starts")
    }

    @Test
    fun deletesACheckWithOrWithoutWhatItMade() = runBlocking<Unit> {
        val f = HerdFixture.create()
        val a = f.animal("Sheep", "Female")
        val tagging = TagApplicationApi(f.client)
        suspend fun orderFrom(checkId: String) = f.api.createTagApplications(
            f.stableId, checkId, listOf(AlsaRixTagOrderInput(a.id, a.operationId, leftTagType = "OldEar", leftTagSchema = "SchemaB")),
        ).createdRequestIds.single()
        val s = TabState()

        // The first check gets an application (kept) and is locked; the second then gets an
        // application (dropped) and a death variation for the same animal.
        start(f, s)
        val kept = orderFrom(s.selectedId.value!!)
        f.api.lock(f.stableId, s.selectedId.value!!)
        start(f, s)
        val second = s.selectedId.value!!
        val dropped = orderFrom(second)
        val deathId = withScope { scope ->
            val sheet = SheetState(f, s.selectedFull.value!!, scope)
            toggleHerdCheckDeath(
                a.id, f.farm.api, f.stableId, sheet.saver, sheet.scanned, sheet.problems, sheet.currentBatch, sheet.tagOrders,
                sheet.deathVariationId, sheet.deathAnimalIds,
            )
            sheet.saver.flushNow()
            sheet.deathVariationId.value
        }

        // Every delete shares one success message and the tab's state holders, which it updates
        // after the call.
        suspend fun delete(target: String, cascade: Boolean, host: SnackbarHostState) = deleteAlsaRix(
            s.busy, f.api, f.stableId, target, cascade, host, "Ο έλεγχος διαγράφηκε.",
            s.deleteTargetId, s.selectedId, s.selectedFull, s.items, s.initialLoad, s.refreshing, s.error,
        )
        // Deleting the second check with cascade clears the delete target and the selection; the
        // first is then deleted without cascade, and deleting the second again gives the not-found
        // message.
        val shown = snackbars { host ->
            s.deleteTargetId.value = second
            delete(second, cascade = true, host)
            assertNull(s.deleteTargetId.value)
            assertNull(s.selectedId.value, "the deleted selection is cleared")
            assertNull(s.selectedFull.value)
            delete(s.items.value.single().id, cascade = false, host)
            delete(second, cascade = false, host)
        }
        assertEquals(listOf("Ο έλεγχος διαγράφηκε.", "Ο έλεγχος διαγράφηκε.", "Ο έλεγχος κοπαδιού δεν βρέθηκε."), shown)
        assertTrue(s.items.value.isEmpty())
        // The first check was deleted without cascade, so its application remains, while the
        // cascade removed the second check's application and death variation.
        assertEquals(listOf(kept), tagging.list(f.stableId).items.map { it.id }, "only the cascade took the applications along")
        // runCatching turns a failing get into null, so null means the record is gone.
        assertNull(runCatching { tagging.get(f.stableId, dropped) }.getOrNull())
        assertNull(runCatching { f.farm.api.get(f.stableId, deathId) }.getOrNull(), "the cascade took the death variation along")
    }

    /**
     * Snapshots: 1 is a female sheep GR1, 2 a male sheep GR2, and 3 and 4 share the tag TWIN;
     * every electronic code is E plus the code. Resolution runs in batch 3 with a female sheep
     * declared, and the lookup counts its calls and always returns a removed goat GR9.
     */
    @Test
    fun resolvesEachKindOfScan() = runBlocking<Unit> {
        fun snap(id: String, code: String, species: String = "Sheep", gender: String = "Female") =
            AlsaRixAnimalSnapshot(id, "op", code, "E$code", species = species, gender = gender)
        val animals = listOf(snap("1", "GR1"), snap("2", "GR2", gender = "Male"), snap("3", "TWIN"), snap("4", "TWIN"))
        val removed = AnimalDto("9", "op", code = "GR9", species = "Goat", gender = "Female", entryDate = "2024-01-01", isRemoved = true, removalType = "Slaughter")
        var lookups = 0
        suspend fun resolve(tag: String, scanned: List<AlsaRixScannedEntry> = emptyList(), problems: List<AlsaRixProblemEntry> = emptyList()) =
            resolveScan(tag, animals, scanned, problems, 3, ScanSpecies.Sheep, ScanGender.Female) { lookups++; listOf(removed) }

        assertNull(resolve("   "), "a blank tag is ignored")
        // "egr1" matches the electronic code EGR1 regardless of case, giving a success entry in
        // batch 3 with no problem.
        val ok = assertNotNull(resolve("egr1"))
        assertEquals(ScanFeedbackKind.Success to "1", ok.feedback to ok.scanned?.animalId, "electronic code, any case")
        assertNull(ok.problem)
        assertEquals(3, ok.scanned?.batchNumber)

        // GR1 already scanned in batch 1 opens a Duplicate dialog naming that batch, and no second
        // entry is made.
        val dup = assertNotNull(resolve("GR1", scanned = listOf(AlsaRixScannedEntry("1", "GR1", 1, "t"))))
        assertEquals(ScanResolutionDialog.Duplicate(animals[0], 1), dup.dialog)
        assertNull(dup.scanned, "a duplicate is not counted again")

        // GR2 is male while a female was declared, so a Mismatch problem is recorded, yet the
        // animal still counts as scanned.
        val mismatch = assertNotNull(resolve("GR2"))
        assertEquals(ProblemCategory.Mismatch.value, mismatch.problem?.category)
        assertEquals("2", mismatch.scanned?.animalId, "an animal of another gender was still seen")

        // TWIN matches two snapshot animals, so nothing is recorded and no dialog opens.
        val many = assertNotNull(resolve("TWIN"))
        assertEquals(ScanFeedbackKind.FoundManyTags, many.feedback)
        assertTrue(many.scanned == null && many.problem == null && many.dialog == null)
        assertEquals(0, lookups, "tags of snapshot animals need no lookup")

        // GR9 is not in the snapshot, so the lookup runs and finds it removed by slaughter, which
        // is recorded as a Removed problem.
        val gone = assertNotNull(resolve("gr9"))
        assertEquals(ScanFeedbackKind.RemovedSlaughter, gone.feedback)
        assertEquals(listOf("Removed", "9", "Slaughter"), gone.problem!!.let { listOf(it.category, it.animalId, it.removalType) })
        // Scanning GR9 again with that problem already present records nothing new, and the dialog
        // marks it as already a problem.
        val again = assertNotNull(resolve("GR9", problems = listOf(gone.problem!!)))
        assertNull(again.problem, "a removed animal is recorded once")
        assertEquals(true, (again.dialog as ScanResolutionDialog.RemovedAnimal).alreadyProblem)

        // The lookup still returns GR9 for "GR", but only a whole-tag match counts, so the scan is
        // treated as a new animal.
        val partial = assertNotNull(resolve("GR"))
        assertEquals(ScanFeedbackKind.NotFound, partial.feedback, "a removed animal matches only by its whole tag")
        assertEquals(ProblemCategory.NewAnimal.value, partial.problem?.category)
    }

    @Test
    fun groupsProblemsByBatch() {
        fun p(batch: Int) = AlsaRixProblemEntry(batch, ProblemCategory.NewAnimal.value, "T$batch", createdAt = "t")
        val problems = listOf(p(1), p(2), p(1), p(3), p(1))
        val grouping = ProblemBatchGrouping(problems)
        // Batch 1 appears three times and batches 2 and 3 once each.
        assertEquals(mapOf(1 to 3, 2 to 1, 3 to 1), grouping.eachCount())
        assertEquals(grouping.eachCount(), grouping.eachCount(), "the source is read again on each aggregation")
    }

    @Test
    fun groupsTagOrdersByOperationAndMedium() = runBlocking<Unit> {
        val f = HerdFixture.create()
        val ewes = f.herd(f.op1, "Sheep" to "Female", "Sheep" to "Female", "Sheep" to "Female", "Sheep" to "Female")
        // Five animals: three op1 ewes, one op2 ewe, and a fourth op1 ewe whose draft below is
        // already submitted.
        val animals = ewes.take(3) + f.animal("Sheep", "Female", f.op2) + ewes.last()
        val check = f.api.startOrResume(f.stableId)
        val byId = check.animals.associateBy { it.animalId }
        val type1 = TagOrderDraft(leftEnabled = true)
        val ear = TagOrderDraft(rightEnabled = true, rightTarget = EarReplacementKind.Electronic)
        val ball = ear.copy(medium = ElectronicTagTypeUi.ElectronicBall)
        val orders = mapOf(
            animals[0].id to type1, animals[1].id to ear, animals[2].id to ball, animals[3].id to type1,
            animals[4].id to type1.copy(submittedToApplicationId = "earlier"),
        )
        // Groups unsubmitted drafts by operation and medium: op1 gets three groups (no medium,
        // ElectronicEar for the ear draft's default, ElectronicBall) and op2 one, each with one
        // draft; the submitted draft is left out.
        val preview = previewApplications(orders, byId)
        assertEquals(
            setOf(Triple(f.op1.id, null, 1), Triple(f.op1.id, "ElectronicEar", 1), Triple(f.op1.id, "ElectronicBall", 1), Triple(f.op2.id, null, 1)),
            preview.map { Triple(it.operationId, it.medium, it.drafts.size) }.toSet(),
            "submitted drafts are left out",
        )

        // Builds server inputs from the four unsubmitted drafts, using each animal's operation
        // from the check's snapshot.
        val inputs = orders.filterValues { !it.isSubmitted }.map { (id, d) ->
            AlsaRixTagOrderInput(id, byId.getValue(id).operationId, d.leftServerTagType(), d.leftServerSchema(), d.rightServerTagType(), d.rightServerSchema())
        }
        val result = f.api.createTagApplications(f.stableId, check.id, inputs)
        assertEquals(preview.size, result.createdRequestIds.size, "the stand-in makes the applications the preview shows")
        assertEquals(setOf(animals[0].id, animals[1].id, animals[2].id, animals[3].id), result.orderAssignments.keys)

        // Ordering the first animal under op2, which is not its operation, is refused with a
        // message naming the animal's code.
        val refused = assertFailsWith<ApiException> {
            f.api.createTagApplications(f.stableId, check.id, listOf(AlsaRixTagOrderInput(animals[0].id, f.op2.id, leftTagType = "OldEar", leftTagSchema = "SchemaA")))
        }
        assertEquals("Το ζώο ${animals[0].code} δεν ανήκει στην εκμετάλλευση της παραγγελίας.", refused.message)
    }

    @Test
    fun debouncedSaverKeepsTheLastWriteAndFlushesOnClose() = runBlocking<Unit> {
        val saved = mutableListOf<AlsaRixSnapshotPayload>()
        withScope { scope ->
            val saver = DebouncedSnapshotSaver<AlsaRixSnapshotPayload>(scope, debounceMs = 50) { saved += it }
            saver.schedule(AlsaRixSnapshotPayload("1", "a"))
            saver.schedule(AlsaRixSnapshotPayload("2", "b"))
            withTimeout(5_000) { while (saver.hasPendingChanges) delay(10) }
            assertEquals(listOf(AlsaRixSnapshotPayload("2", "b")), saved, "one save, of the newest value")

            // With a 60-second debounce nothing saves on its own during the test, so the save
            // below can only come from disposing.
            val slow = DebouncedSnapshotSaver<AlsaRixSnapshotPayload>(scope, debounceMs = 60_000) { saved += it }
            slow.schedule(AlsaRixSnapshotPayload("3", "c"))
            PendingSaveDisposable(slow).dispose()
            withTimeout(5_000) { while (slow.hasPendingChanges) delay(10) }
            assertEquals(AlsaRixSnapshotPayload("3", "c"), saved.last(), "closing the sheet saves what was pending")

            // Disposing again with nothing pending adds no save; the 100 ms delay gives any stray
            // save time to show.
            PendingSaveDisposable(slow).dispose()
            delay(100)
            assertEquals(2, saved.size, "nothing pending, nothing saved")

            // Every write throws, yet the test continues past flushNow and the payload is still
            // marked pending.
            val offline = DebouncedSnapshotSaver<AlsaRixSnapshotPayload>(scope, debounceMs = 60_000) { throw java.io.IOException("offline") }
            offline.schedule(AlsaRixSnapshotPayload("4", "d"))
            offline.flushNow()
            assertTrue(offline.hasPendingChanges, "a failed save stays pending, to be tried again")
        }
    }
}
