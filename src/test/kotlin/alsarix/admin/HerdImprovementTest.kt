/*
 * Runs the herd-improvement workflows end to end. Each test builds a HerdFarm, calls the API
 * classes and the tab helpers and actions that hold Compose state, then checks both that state and
 * what the server returns afterwards. HerdFarm is the shared setup: create signs in, makes an
 * owner, a stable and an operation, and switches the client to act as that owner, so every later
 * call in a test runs as the owner. Its helpers buy animals, save birth registrations and save
 * milk test days in the order the tabs would. The tests chain these helpers before the step under
 * test and drive collectors and actions by hand through emit, collect or invoke.
 */
package alsarix.admin

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import alsarix.admin.network.AdminApi
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.AnimalEntryInput
import alsarix.admin.network.AnimalSortBy
import alsarix.admin.network.AnimalsApi
import alsarix.admin.network.ApiClient
import alsarix.admin.network.BirthRegistrationApi
import alsarix.admin.network.BirthRegistrationSummaryDto
import alsarix.admin.network.CreateAdditionRequest
import alsarix.admin.network.CreateBirthRegistrationRequest
import alsarix.admin.network.CreateMilkSessionRequest
import alsarix.admin.network.CreateOperationRequest
import alsarix.admin.network.CreateStableRequest
import alsarix.admin.network.CreateUserRequest
import alsarix.admin.network.CreateWeighingSessionRequest
import alsarix.admin.network.MilkRecordingApi
import alsarix.admin.network.MilkRecordingSessionDto
import alsarix.admin.network.MilkSessionSummaryDto
import alsarix.admin.network.MilkTestEntryDto
import alsarix.admin.network.OperationDto
import alsarix.admin.network.OperationsApi
import alsarix.admin.network.RankingApi
import alsarix.admin.network.StableDto
import alsarix.admin.network.SyncMilkSessionRequest
import alsarix.admin.network.StablesApi
import alsarix.admin.network.VariationApi
import alsarix.admin.network.WeighingApi
import alsarix.admin.network.WeighingSessionDto
import alsarix.admin.network.WeighingSummaryDto
import alsarix.admin.ui.BirthsPageCollector
import alsarix.admin.ui.EntryDraft
import alsarix.admin.ui.MilkRecordingDeleteAction
import alsarix.admin.ui.MilkRecordingDeleteRequest
import alsarix.admin.ui.MilkRecordingSelectAction
import alsarix.admin.ui.MilkRecordingTabFilterFlow
import alsarix.admin.ui.MilkRecordingTabLoadCollector
import alsarix.admin.ui.MilkHistRow
import alsarix.admin.ui.OffspringDraft
import alsarix.admin.ui.PosRow
import alsarix.admin.ui.RowSelectAction
import alsarix.admin.ui.SessionPageCollector
import alsarix.admin.ui.StartDeleteAction
import alsarix.admin.ui.ToggleSessionSelection
import alsarix.admin.ui.WPosRow
import alsarix.admin.ui.WeighPhase
import alsarix.admin.ui.commit
import alsarix.admin.ui.commitRemaining
import alsarix.admin.ui.commitRemainingWeights
import alsarix.admin.ui.commitUpdatedWeights
import alsarix.admin.ui.createSessionAndReset
import alsarix.admin.ui.deleteBirth
import alsarix.admin.ui.deleteSessionAndRefresh
import alsarix.admin.ui.entriesFromRows
import alsarix.admin.ui.handleScanAndRecord
import alsarix.admin.ui.handleScanInput
import alsarix.admin.ui.loadScanMaps
import alsarix.admin.ui.milkHistRows
import alsarix.admin.ui.recalculateStablePriorParturitions
import alsarix.admin.ui.saveWeights
import alsarix.admin.ui.syncRequest
import alsarix.admin.ui.testToEntry
import alsarix.admin.ui.toDraft
import alsarix.admin.ui.toEntryInput
import alsarix.admin.ui.weightsFromRows
import java.util.UUID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking

/**
 * A stable's owner (the admin acting as them) with one operation whose animals came in by a
 * completed purchase, as the variations tab brings them in.
 */
internal class HerdFarm(val client: ApiClient, val stable: StableDto, val op: OperationDto) {
    /**
     * A getter, so it always reads the id of the stable passed to the constructor.
     */
    val stableId get() = stable.id
    /**
     * Every API wrapper shares this one client, so they all act as the user set by setActingAs in
     * create.
     */
    val milk = MilkRecordingApi(client)
    val weighing = WeighingApi(client)
    val births = BirthRegistrationApi(client)
    val ranking = RankingApi(client)
    val variations = VariationApi(client)
    val animalsApi = AnimalsApi(client)

    /** An animal code of the operation: its breeder code and four digits. */
    fun code(n: Int) = op.breederCode + "%04d".format(n)

    /**
     * A purchase entry with every field the addition needs. Only the number, gender and birth date
     * vary, and the acquisition date matches the purchase date buy uses. code(1) gives the breeder
     * code followed by 0001.
     */
    fun sheep(n: Int, gender: String = "Female", birthDate: String = "2021-01-01") = AnimalEntryInput(
        animalCode = code(n), species = "Sheep", gender = gender, raceId = "sh-chios", birthDate = birthDate,
        leftEarTagType = "OldEar", leftEarTagSchema = "SchemaA", rightEarTagType = "ElectronicEar",
        originCountry = "Ελλάδα", acquisitionDate = "2024-01-10",
    )

    /** The animals of a completed purchase, in the order given. */
    suspend fun buy(vararg entries: AnimalEntryInput): List<AnimalDto> {
        // The animals appear in the stable only after the addition is created, filled, submitted
        // and completed, in this order.
        val v = variations.createAddition(stableId, CreateAdditionRequest(op.id, "Purchase", "2024-01-10", "Ελλάδα", "EL99999999", "Πωλητής", transporterName = "Ιδίοις μέσοις"))
        // Every entry must be accepted, so a partial add fails here rather than in the later
        // lookup by code.
        assertEquals(entries.size, variations.bulkAddPendingEntries(stableId, v.id, entries.toList()).added)
        variations.submit(stableId, v.id)
        variations.complete(stableId, v.id)
        // One page of up to 1000 animals sorted by code covers the few a test buys. Each entry is
        // then matched by code, so the result keeps argument order.
        val all = animalsApi.listByStable(stableId, 1, 1000, null, null, null, AnimalSortBy.AnimalCode, false).items
        return entries.map { e -> all.first { it.code == e.animalCode } }
    }

    /** A birth registration of [date] with [drafts], made and saved as the births editor does. */
    suspend fun registerBirths(date: String, vararg drafts: EntryDraft) =
        births.create(stableId, CreateBirthRegistrationRequest(date)).let { births.sync(stableId, it.id, syncRequest(date, "", drafts.toList())) }

    /** A milk test day of [date] with the given yields, as the tab's entry phase saves them. */
    suspend fun testDay(date: String, vararg yields: Pair<AnimalDto, Double>, scheme: String = "A", flock: Double? = null): MilkRecordingSessionDto {
        val s = milk.createSession(stableId, CreateMilkSessionRequest(date = date, scheme = scheme, totalFlockDailyYieldKg = flock))
        // Animals take stalls 1, 2, 3 and so on in the order given, with no empty stalls. The
        // stall number fills both integer fields of each entry, and the flock total is sent again
        // with the sync.
        return milk.syncSession(stableId, s.id, SyncMilkSessionRequest(
            yields.mapIndexed { i, (a, kg) -> MilkTestEntryDto(a.id, i + 1, i + 1, kg) }, emptyList(), flock,
        ))
    }

    companion object {
        /**
         * Builds a separate farm for each test. An 8-character random tag makes the user email,
         * the names and the breeder code differ from run to run.
         */
        suspend fun create(): HerdFarm {
            val tag = UUID.randomUUID().toString().take(8)
            val client = TestBackend.signedIn()
            val admin = AdminApi(client)
            val owner = admin.createUser(CreateUserRequest("herd.$tag@test.local", UsersTest.PASSWORD, "Ελένη", "Κτηνοτρόφου$tag"))
            val stable = admin.createStableForUser(owner.id, CreateStableRequest("Βελτίωση $tag"))
            // Grants the owner the stable permissions, including variation approval, before the
            // client starts acting as the owner.
            admin.setStableOwnerPermissions(stable.id, true, true, true, true, canApproveVariations = true)
            // From here on, every call made through client acts as the owner, not as the signed-in
            // admin.
            client.session.setActingAs(owner.id)
            // Masking the sign bit keeps the hash non-negative, so the number is 10,000,000 plus a
            // value below 89,999,999, which always gives eight digits. For example, a hash of 5
            // gives EL10000005.
            val breeder = "EL" + (10_000_000 + (tag.hashCode() and 0x7fffffff) % 89_999_999)
            val op = OperationsApi(client).createAsActingUser(stable.id, CreateOperationRequest("Γιάννης", "Ποιμένας", breeder))
            return HerdFarm(client, stable, op)
        }
    }
}

/** Herd improvement's jobs through its API classes and the actions its tabs join them with, against the stand-in. */
class HerdImprovementTest {
    @Test
    fun milkSessionsListPagesNewestFirstSelectsAndDeletes() = runBlocking<Unit> {
        val f = HerdFarm.create()
        val (ewe) = f.buy(f.sheep(1))
        // The days are created out of date order, so only the list's newest-first sort can put
        // them in order.
        listOf("2024-03-20", "2024-05-20", "2024-04-20").forEach { f.testDay(it, ewe to 1.5) }
        val sessions = mutableStateOf<List<MilkSessionSummaryDto>>(emptyList())
        val total = mutableStateOf(1)
        val pageIndex = mutableStateOf(0)
        coroutineScope {
            // Three values go through the filter flow into the load collector with a page size of
            // 2. Afterwards the list holds all three days and pageIndex is 2.
            MilkRecordingTabFilterFlow(flowOf(false, true, true)).collect(
                MilkRecordingTabLoadCollector(this, mutableStateOf(false), mutableStateOf(false), sessions, total, pageIndex, f.milk, f.stableId, 2),
            )
        }
        assertEquals(listOf("2024-05-20", "2024-04-20", "2024-03-20"), sessions.value.map { it.date }, "newest first, two pages")
        assertEquals(listOf(3, 2), listOf(total.value, pageIndex.value))
        assertEquals(listOf(1, 1, 1), sessions.value.map { it.animalsMeasured })

        val creatingNew = mutableStateOf(true)
        val selected = mutableStateOf<String?>(null)
        // Selecting a day stores its id and leaves the new-session mode.
        MilkRecordingSelectAction(sessions.value[1], creatingNew, selected)()
        assertEquals(sessions.value[1].id, selected.value)
        assertFalse(creatingNew.value)

        val deleting = mutableStateOf<MilkSessionSummaryDto?>(null)
        // The request only records which day is up for deletion. The delete action then removes it
        // and changes refreshKey, which goes from 0 to 2 here.
        MilkRecordingDeleteRequest(sessions.value[1], deleting)()
        val refreshKey = mutableStateOf(0)
        MilkRecordingDeleteAction(f.milk, f.stableId, deleting.value!!, refreshKey, SnackbarHostState()).execute()
        assertEquals(2, refreshKey.value)
        assertEquals(listOf("2024-05-20", "2024-03-20"), f.milk.listSessions(f.stableId, 1, 20).items.map { it.date })
    }

    @Test
    fun testDayScannedIntoStallsWithYieldsSavedEditedAndOneTestDeleted() = runBlocking<Unit> {
        val f = HerdFarm.create()
        val (e1, e2) = f.buy(f.sheep(1), f.sheep(2))
        // Scheme AT with a flock total of 6 kg, so the corrected yields are scaled to sum to 6.
        val created = f.milk.createSession(f.stableId, CreateMilkSessionRequest(date = "2024-04-02", scheme = "AT", totalFlockDailyYieldKg = 6.0))
        val sessionId = mutableStateOf<String?>(created.id)
        val session = mutableStateOf<MilkRecordingSessionDto?>(created)
        val byElectronic = mutableStateMapOf<String, AnimalDto>()
        val byCode = mutableStateMapOf<String, AnimalDto>()
        // Fills both lookup maps from the stable's animals. The scans below are resolved only
        // through these maps.
        loadScanMaps(f.animalsApi, f.stableId, byElectronic, byCode)
        val positions = mutableStateListOf<PosRow>()

        val said = snackbars { host ->
            coroutineScope {
                // The session has no tests yet, so e1 and e2 take stalls 1 and 2. The unknown code
                // between them takes no stall and only produces a not-found message.
                for (raw in listOf(e1.code!!, "EL00000000999", e2.code!!)) handleScanInput(raw, byElectronic, byCode, host, this, positions, session, f.milk, f.stableId)
            }
        }
        assertEquals(listOf("Το ζώο EL00000000999 δεν βρέθηκε στον στάβλο."), said)
        assertEquals(listOf(1 to e1.id, 2 to e2.id), positions.map { it.position to it.animalId })

        // Decimal commas are accepted, so fatText "6,5" is saved as 6.5.
        positions[0] = positions[0].copy(yieldText = "1", fatText = "6,5")
        positions[1] = positions[1].copy(yieldText = "2.0")
        val changed = mutableListOf<MilkRecordingSessionDto?>()
        val entries = entriesFromRows(positions).getOrThrow()
        // A successful commit shows no snackbar, stores the saved session and calls the change
        // callback once.
        assertTrue(snackbars { commit(sessionId, f.milk, f.stableId, session, { changed += it }, it, entries) }.isEmpty())
        // Measured 1 + 2 = 3 kg against a flock of 6 gives a factor of 2, so 1 becomes 2.0 and 2
        // becomes 4.0.
        val saved = session.value!!
        assertEquals(listOf(2.0, 4.0), saved.tests.map { it.correctedDailyYieldKg }, "AT: scaled to the flock's 6 kg")
        assertEquals(listOf(3.0, 2), listOf(saved.measuredTotalKg, saved.animalsMeasured))
        assertEquals(6.5, saved.tests[0].fatPct)
        assertEquals(1, changed.size)

        // Editing goes through testToEntry for every stored test. Raising e1 to 2.0 makes the
        // total 4, the factor 6 / 4 = 1.5, and both corrected yields 3.0.
        val edited = saved.tests.map { if (it.animalId == e1.id) testToEntry(it).copy(measuredYieldKg = 2.0) else testToEntry(it) }
        commit(sessionId, f.milk, f.stableId, session, { changed += it }, SnackbarHostState(), edited)
        assertEquals(listOf(3.0, 3.0), session.value!!.tests.map { it.correctedDailyYieldKg })

        // Keeping only e2's test deletes e1's, as the fresh read from the server confirms.
        snackbars { commitRemaining(session.value!!.tests.filter { it.animalId == e2.id }, sessionId, f.milk, f.stableId, session, { changed += it }, it) }
        assertEquals(listOf(e2.id), f.milk.getSession(f.stableId, created.id).tests.map { it.animalId })
    }

    @Test
    fun weighingCreatedScannedWeighedEditedAndOneDeleted() = runBlocking<Unit> {
        val f = HerdFarm.create()
        val (lamb1, lamb2) = f.buy(f.sheep(1, "Male", "2023-12-01"), f.sheep(2, "Female", "2023-12-01"))
        val saving = mutableStateOf(false)
        val session = mutableStateOf<WeighingSessionDto?>(null)
        val sessionId = mutableStateOf<String?>(null)
        val phase = mutableStateOf(WeighPhase.Setup)
        val positions = mutableStateListOf<WPosRow>()
        val changed = mutableListOf<WeighingSessionDto>()
        // createSessionAndReset creates the day for the given date, reports it through the
        // callback and moves the phase from Setup to Record.
        snackbars { createSessionAndReset(saving, f.weighing, f.stableId, mutableStateOf("2024-02-01"), { changed += it }, positions, session, sessionId, phase, it) }
        assertEquals(WeighPhase.Record, phase.value)
        assertEquals("2024-02-01", session.value?.date)

        val byElectronic = mutableStateMapOf<String, AnimalDto>()
        val byCode = mutableStateMapOf<String, AnimalDto>()
        loadScanMaps(f.animalsApi, f.stableId, byElectronic, byCode)
        // Each lamb is scanned by code into the next row, in order.
        snackbars { host -> coroutineScope { listOf(lamb1, lamb2).forEach { handleScanAndRecord(it.code!!, byElectronic, byCode, host, positions, this, session, f.weighing, f.stableId) } } }
        positions[0] = positions[0].copy(weightText = "12,5")
        positions[1] = positions[1].copy(weightText = "11")
        // Both comma and point parse, giving 12.5 and 11.0, each dated with the session's date.
        val added = weightsFromRows(positions, session.value!!.date).getOrThrow()
        // saveWeights receives the stored weights plus the new ones, together with the count of
        // new ones, which appears in its message (2 here).
        val said = snackbars { saveWeights(session.value!!.weights + added, it, added.size, sessionId, f.weighing, f.stableId, { s -> changed += s }, session) }
        assertEquals(listOf("Προστέθηκαν 2 ζυγίσματα."), said)
        // changed now holds two sessions: one from the creation callback and one from this save.
        assertEquals(listOf(2, 2), listOf(session.value!!.animalsWeighed, changed.size))
        // (12.5 + 11.0) / 2 = 11.75.
        assertEquals(11.75, session.value!!.averageWeightKg)

        val day = session.value!!
        // Updating sends the full list with lamb2 changed to 13.0, so lamb1 keeps 12.5.
        snackbars { commitUpdatedWeights(day.weights.map { if (it.animalId == lamb2.id) it.copy(weightKg = 13.0) else it }, sessionId, f.weighing, f.stableId, { }, session, it) }
        assertEquals(listOf(12.5, 13.0), session.value!!.weights.map { it.weightKg })
        // Sending only lamb2's weight removes lamb1's. lamb2's history then shows the single 13.0
        // weighing of that day.
        snackbars { commitRemainingWeights(session.value!!.weights.filter { it.animalId == lamb2.id }, sessionId, f.weighing, f.stableId, { }, session, it) }
        assertEquals(listOf(lamb2.id), f.weighing.getSession(f.stableId, day.id).weights.map { it.animalId })
        assertEquals(listOf("2024-02-01" to 13.0), f.weighing.animalHistory(f.stableId, lamb2.id, 1, 20).items.map { it.date to it.weightKg })
    }

    @Test
    fun weighingsListPagesSelectsAndDeletes() = runBlocking<Unit> {
        val f = HerdFarm.create()
        // The days are created out of date order. ids keeps creation order, so ids[0] is the
        // 2024-02-01 day.
        val ids = listOf("2024-02-01", "2024-03-01", "2024-01-01").map { f.weighing.createSession(f.stableId, CreateWeighingSessionRequest(it)).id }
        val sessions = mutableStateOf<List<WeighingSummaryDto>>(emptyList())
        val total = mutableStateOf(1)
        val pageIndex = mutableStateOf(0)
        coroutineScope {
            // With a page size of 2, three emits are used to load all three days.
            val pages = SessionPageCollector(this, mutableStateOf(false), mutableStateOf(false), sessions, total, pageIndex, f.weighing, f.stableId, 2)
            repeat(3) { pages.emit(true) }
        }
        assertEquals(listOf("2024-03-01", "2024-02-01", "2024-01-01"), sessions.value.map { it.date })

        val creatingNew = mutableStateOf(false)
        val selected = mutableStateOf<String?>(ids[0])
        // sessions.value[1] is 2024-02-01, which is ids[0] and already selected, so toggling it
        // clears the selection.
        ToggleSessionSelection(sessions.value[1], creatingNew, selected)()
        assertNull(selected.value, "picking the selected day again clears it")

        val refreshKey = mutableStateOf(0)
        // Deleting through this helper moves refreshKey from 0 to 1.
        deleteSessionAndRefresh(f.weighing, f.stableId, sessions.value[1], refreshKey, SnackbarHostState())
        assertEquals(1, refreshKey.value)
        assertEquals(listOf("2024-03-01", "2024-01-01"), f.weighing.listSessions(f.stableId, 1, 20).items.map { it.date })
    }

    @Test
    fun birthsOfTwoDamsRegisteredListedAndDeleted() = runBlocking<Unit> {
        val f = HerdFarm.create()
        val (d1, d2, ram) = f.buy(f.sheep(1), f.sheep(2), f.sheep(3, "Male"))
        val reg = f.births.create(f.stableId, CreateBirthRegistrationRequest("2024-03-01"))
        // Searching by the last four digits, 0001, finds only d1.
        val dams = f.births.searchDams(f.stableId, f.code(1).takeLast(4))
        assertEquals(listOf(d1.id), dams.map { it.id })
        // The ram is the stable's only male sheep, so single() holds.
        val sire = f.births.searchSires(f.stableId, "Sheep", null).single()
        assertEquals(ram.id, sire.id)
        // Starting from toDraft of the search result, the draft becomes twins, both live, with ram
        // as sire and one female and one male lamb.
        val twins = dams.single().toDraft().copy(
            born = 2, live = 2, sireId = sire.id, sireCode = sire.code,
            offspring = listOf(OffspringDraft(f.code(101), "Female"), OffspringDraft(f.code(102), "Male")),
        )
        // One born and none live, which is saved below as one stillborn.
        val stillborn = f.births.searchDams(f.stableId, d2.code).single().toDraft().copy(born = 1, live = 0)
        val saved = f.births.sync(f.stableId, reg.id, syncRequest("2024-03-01", "Πρώτες γέννες", listOf(twins, stillborn)))
        assertEquals(listOf(0, 1), saved.entries.map { it.stillbornCount })
        assertEquals(listOf(ram.code, null), saved.entries.map { it.sireCode })
        // Without per-dam date overrides, both entries take the registration's date.
        assertEquals(listOf("2024-03-01", "2024-03-01"), saved.entries.map { it.effectiveParturitionDate })
        assertEquals(twins, saved.entries[0].toDraft(), "what was saved opens again in the editor as it was")

        // A second registration with no entries and an earlier date, so it lists after the first.
        f.births.create(f.stableId, CreateBirthRegistrationRequest("2024-02-10"))
        val items = mutableStateOf<List<BirthRegistrationSummaryDto>>(emptyList())
        coroutineScope {
            BirthsPageCollector(this, mutableStateOf(false), mutableStateOf(false), items, mutableStateOf(1), mutableStateOf(0), f.births, f.stableId, 20).emit(true)
        }
        assertEquals(listOf("2024-03-01", "2024-02-10"), items.value.map { it.date })
        // Summary of the 03-01 registration: 2 entries, 2 + 1 = 3 born, 2 + 0 = 2 live, and 2
        // lambs declared.
        assertEquals(listOf(2, 3, 2, 2), items.value[0].let { listOf(it.entriesCount, it.bornCount, it.liveCount, it.offspringCount) })

        val selected = mutableStateOf<String?>(null)
        RowSelectAction(items.value[0], selected)()
        assertEquals(reg.id, selected.value)
        val deleting = mutableStateOf<BirthRegistrationSummaryDto?>(null)
        // items.value[1] is the empty 02-10 registration, so deleting it leaves only reg.
        StartDeleteAction(items.value[1], deleting)()
        val refreshKey = mutableStateOf(0)
        deleteBirth(f.births, f.stableId, deleting.value!!, refreshKey, SnackbarHostState())
        assertEquals(1, refreshKey.value)
        assertEquals(listOf(reg.id), f.births.list(f.stableId, 1, 20).items.map { it.id })
    }

    @Test
    fun declaredOffspringBecomeAnOffspringAdditionAndStayConsumed() = runBlocking<Unit> {
        val f = HerdFarm.create()
        val (dam, ram) = f.buy(f.sheep(1), f.sheep(3, "Male"))
        val reg = f.registerBirths(
            "2024-03-01",
            EntryDraft(dam.id, dam.code, null, "Sheep", null, null, 2, 2, null, ram.id, ram.code, null,
                listOf(OffspringDraft(f.code(101), "Female"), OffspringDraft(f.code(102), "Male"), )),
        )
        val v = f.variations.createAddition(f.stableId, CreateAdditionRequest(f.op.id, "Offspring", "2024-03-20"))
        // Each declared lamb carries its dam, its sire and the registration date, and toEntryInput
        // turns it into an entry of the addition v.
        val declared = f.variations.listDeclaredOffspring(f.stableId, f.op.id)
        assertEquals(listOf(f.code(101), f.code(102)), declared.map { it.code })
        assertEquals(listOf(dam.code, ram.code, "2024-03-01"), declared[0].let { listOf(it.damCode, it.sireCode, it.birthDate) })
        f.variations.bulkAddPendingEntries(f.stableId, v.id, declared.map { it.toEntryInput(v) })
        f.variations.submit(f.stableId, v.id)
        f.variations.complete(f.stableId, v.id)

        // Filtering by code(101) without its last digit matches both lamb codes.
        val lambs = f.animalsApi.listByStable(f.stableId, 1, 50, null, false, f.code(101).dropLast(1), AnimalSortBy.AnimalCode, false).items
        assertEquals(listOf(dam.id, dam.id), lambs.map { it.damId })
        // Once the addition is completed, the lambs no longer show as declared, and the
        // registration marks each one as consumed.
        assertTrue(f.variations.listDeclaredOffspring(f.stableId, f.op.id).isEmpty())
        val again = f.births.get(f.stableId, reg.id)
        assertEquals(listOf(true, true), again.entries.single().offspring.map { it.consumed })
        // Saved again from the editor, the offspring stay consumed.
        val resaved = f.births.sync(f.stableId, reg.id, syncRequest(again.date, "ξανά", again.entries.map { it.toDraft() }))
        assertEquals(listOf(true, true), resaved.entries.single().offspring.map { it.consumed })
    }

    @Test
    fun priorParturitionsRecalculatedFromTheStoredBirths() = runBlocking<Unit> {
        val f = HerdFarm.create()
        // old was born in 2021 and young in 2023, and both give birth on 2024-03-01.
        val (old, young) = f.buy(f.sheep(1, birthDate = "2021-01-01"), f.sheep(2, birthDate = "2023-01-01"))
        f.registerBirths("2024-03-01", *listOf(old, young).map { EntryDraft(it.id, it.code, null, "Sheep", null, null, 1, 1, null, null, null, null) }.toTypedArray())
        val stablesApi = StablesApi(f.client)
        val msg = mutableStateOf<String?>(null)
        val busy = mutableStateOf(true)
        // The recalculation reports the number of animals changed in msg and clears busy. A second
        // run finds nothing to change.
        recalculateStablePriorParturitions(stablesApi, f.stable, msg, busy)
        assertEquals("Ενημερώθηκαν 2 ζώα.", msg.value)
        assertFalse(busy.value)
        recalculateStablePriorParturitions(stablesApi, f.stable, msg, busy)
        assertEquals("Ενημερώθηκαν 0 ζώα.", msg.value, "nothing changed since")

        // old counts two estimated prior parturitions, so its stored birth is lactation 3. young
        // counts none, so its birth is lactation 1.
        val births = f.births.animalBirths(f.stableId, old.id)
        assertEquals(listOf(2, 2), listOf(births.estimatedPriorParturitions, births.effectivePriorParturitions), "three years old at the first registered birth")
        assertEquals(3, births.births.single().lactationNumber)
        // A hand-set value of 4 overrides the estimate and gives lactation 5. Setting null returns
        // to the estimate and gives lactation 3.
        assertEquals(5, f.births.setPriorParturitions(f.stableId, old.id, 4).births.single().lactationNumber)
        assertEquals(3, f.births.setPriorParturitions(f.stableId, old.id, null).births.single().lactationNumber)
        assertEquals(1, f.births.animalBirths(f.stableId, young.id).births.single().lactationNumber)
    }

    @Test
    fun secondTestDayShowsBothTestsAndTheLactationCurveInTheHistory() = runBlocking<Unit> {
        val f = HerdFarm.create()
        val (ewe) = f.buy(f.sheep(1))
        f.registerBirths("2024-03-01", EntryDraft(ewe.id, ewe.code, null, "Sheep", null, null, 1, 1, null, null, null, null))
        // Both tests follow the 2024-03-01 birth, at days in milk 19 and 50.
        f.testDay("2024-03-20", ewe to 1.8)
        f.testDay("2024-04-20", ewe to 2.2)

        val history = f.milk.animalHistory(f.stableId, ewe.id, 1, 50)
        assertEquals(listOf("2024-04-20", "2024-03-20"), history.items.map { it.date })
        // (1.8 + 2.2) / 2 = 2.0.
        assertEquals(2.0, history.averageDailyKg)
        val curve = f.milk.lactationCurves(f.stableId, ewe.id).single()
        assertEquals(listOf(19, 50), curve.points.map { it.dim })
        assertFalse(curve.fitted, "two tests are too few for a curve")

        // A third test lets the curve fit. Its peak must fall between days 19 and 80 and exceed
        // 2.0 kg, and with no later birth the lactation is given 240 days.
        f.testDay("2024-05-20", ewe to 1.9)
        val fitted = f.milk.lactationCurves(f.stableId, ewe.id).single()
        assertTrue(fitted.fitted)
        assertTrue(fitted.peakDay!! in 19.0..80.0 && fitted.peakYield!! > 2.0, "the peak lies between the tests")
        assertEquals(240, fitted.lactationDays)
        // milkHistRows puts a header first, then one row per curve, then the tests newest first,
        // so rows[2] is the 05-20 test.
        val rows = milkHistRows(f.milk.animalHistory(f.stableId, ewe.id, 1, 50).items, listOf(fitted))
        assertEquals(listOf("Header", "Curve", "Test", "Test", "Test"), rows.map { it::class.simpleName })
        assertEquals("2024-05-20", (rows[2] as MilkHistRow.Test).t.date)
    }

    /** Two ewes with records of their own (one gives more milk, the other more lambs), a ram and a ewe with none. */
    private suspend fun rankedFarm(): Pair<HerdFarm, List<AnimalDto>> {
        val f = HerdFarm.create()
        // The order passed to buy fixes the roles: milky, prolific, the ram, and a ewe that gets
        // no records.
        val animals = f.buy(f.sheep(1), f.sheep(2), f.sheep(3, "Male"), f.sheep(4))
        val (milky, prolific) = animals
        // milky has one lamb and prolific three, which decides the prolificacy ranking.
        f.registerBirths(
            "2024-03-01",
            EntryDraft(milky.id, milky.code, null, "Sheep", null, null, 1, 1, null, null, null, null),
            EntryDraft(prolific.id, prolific.code, null, "Sheep", null, null, 3, 3, null, null, null, null),
        )
        // Average daily yields are (2.4 + 2.6) / 2 = 2.5 for milky and (1.2 + 1.4) / 2 = 1.3 for
        // prolific.
        f.testDay("2024-03-20", milky to 2.4, prolific to 1.2)
        f.testDay("2024-04-20", milky to 2.6, prolific to 1.4)
        return f to animals
    }

    @Test
    fun phenotypicRankingFollowsTheRecordsOfTheTraitAsked() = runBlocking<Unit> {
        val (f, animals) = rankedFarm()
        val (milky, prolific) = animals
        // Ranked by average daily milk, highest first, with each average taken from two tests.
        val byMilk = f.ranking.phenotypic(f.stableId, "MilkDaily")
        assertEquals(listOf(milky.id to 2.5, prolific.id to 1.3), byMilk.items.map { it.animalId to it.value })
        assertEquals(listOf(1 to 2, 2 to 2), byMilk.items.map { it.rank to it.recordsCount })
        // Filtered to female sheep, prolificacy takes the values 3.0 and 1.0 from the registered
        // litters, so prolific ranks ahead of milky.
        val byLambs = f.ranking.phenotypic(f.stableId, "Prolificacy", species = "Sheep", gender = "Female")
        assertEquals(listOf(prolific.id to 3.0, milky.id to 1.0), byLambs.items.map { it.animalId to it.value })
    }

    @Test
    fun geneticRankingOrderFollowsTheWeightsAndAnimalsWithoutRecordsAreNotEvaluable() = runBlocking<Unit> {
        val (f, animals) = rankedFarm()
        val (milky, prolific, ram, none) = animals
        // All weight on milk puts milky first, and all weight on lambs puts prolific first.
        val milkOnly = f.ranking.ebv(f.stableId, weightMilk = 1.0, weightOffspring = 0.0, weightGrowth = 0.0)
        val lambsOnly = f.ranking.ebv(f.stableId, weightMilk = 0.0, weightOffspring = 1.0, weightGrowth = 0.0)
        assertEquals(listOf(milky.id, prolific.id), milkOnly.ranked.map { it.animalId })
        assertEquals(listOf(prolific.id, milky.id), lambsOnly.ranked.map { it.animalId })
        // The ram and the fourth ewe have neither tests nor births, so both are listed with reason
        // NoRecords. The pedigree still counts all four animals, two of them with records.
        assertEquals(setOf(ram.id, none.id), milkOnly.notEvaluable.map { it.animalId }.toSet())
        assertEquals(setOf("NoRecords"), milkOnly.notEvaluable.map { it.reason }.toSet())
        assertEquals(listOf(4, 2), listOf(milkOnly.pedigreeSize, milkOnly.withRecords))
        val top = milkOnly.ranked.first()
        assertTrue(top.hasOwnRecords && top.milkEbv!! > 0 && top.milkRel!! in 0.0..1.0)
    }
}
