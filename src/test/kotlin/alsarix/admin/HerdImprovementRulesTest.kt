/*
 * Checks the herd-improvement rules by driving the UI helpers and the milk, weighing, birth,
 * variation and ranking APIs, then asserting on what they return or refuse. The scan tests feed
 * raw strings through handleScan into Compose state lists and collect the snackbar messages it
 * shows. The row-conversion tests call entriesFromRows and weightsFromRows directly, with no
 * backend. Every other test builds its own HerdFarm, buys animals through a completed purchase,
 * saves test days, births or additions, and then reads back sessions, lactation curves or breeding
 * values. Refusals are read as ApiException messages and compared word for word.
 */
package alsarix.admin

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.AnimalMilkTestDto
import alsarix.admin.network.AnimalWeightDto
import alsarix.admin.network.ApiException
import alsarix.admin.network.CreateAdditionRequest
import alsarix.admin.network.CreateBirthRegistrationRequest
import alsarix.admin.network.CreateMilkSessionRequest
import alsarix.admin.network.MilkRecordingApi
import alsarix.admin.network.MilkRecordingSessionDto
import alsarix.admin.network.MilkTestEntryDto
import alsarix.admin.network.SyncMilkSessionRequest
import alsarix.admin.network.WeighingApi
import alsarix.admin.network.WeighingSessionDto
import alsarix.admin.ui.EntryDraft
import alsarix.admin.ui.OffspringDraft
import alsarix.admin.ui.PosRow
import alsarix.admin.ui.WPosRow
import alsarix.admin.ui.commitRemaining
import alsarix.admin.ui.entriesFromRows
import alsarix.admin.ui.handleScan
import alsarix.admin.ui.syncRequest
import alsarix.admin.ui.toEntryInput
import alsarix.admin.ui.weightsFromRows
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking

/** The rules herd improvement's jobs rest on: scans into stalls, remaining sets, birth counts, yields, lactations, breeding values. */
class HerdImprovementRulesTest {
    /**
     * Builds a female sheep DTO for the scan maps. Only the id, the code and the optional
     * electronic code vary, so a lookup can be tested through either key.
     */
    private fun animal(id: String, code: String, electronic: String? = null) =
        AnimalDto(id, "op", code = code, electronicCode = electronic, species = "Sheep", gender = "Female", entryDate = "2024-01-10")

    /**
     * A stored milk test that places animalId in the given stall. The scan test uses it to make an
     * animal count as already recorded for the day.
     */
    private fun test(animalId: String, position: Int) = AnimalMilkTestDto("t-$animalId", animalId, positionNumber = position, testDate = "2024-04-01", measuredYieldKg = 1.0, correctedDailyYieldKg = 1.0)

    @Test
    fun scansGoIntoTheNextStallAndSayWhatTheyCannotPlace() = runBlocking<Unit> {
        // Only a carries an electronic code, so only a can be found through byElectronic.
        val a = animal("a", "EL0001", "982000000000001")
        val b = animal("b", "EL0002")
        val c = animal("c", "EL0003")
        val byElectronic = mutableStateMapOf("982000000000001" to a)
        val byCode = mutableStateMapOf("EL0001" to a, "EL0002" to b, "EL0003" to c)
        // The day already holds c in stall 2 and an empty stall 3.
        val session = mutableStateOf<MilkRecordingSessionDto?>(
            MilkRecordingSessionDto("s", "st", "2024-04-01", "A", emptyPositions = listOf(3), tests = listOf(test("c", 2)), createdAt = "x"),
        )
        // Starts empty, so every row that ends up here comes from the scans below.
        val positions = mutableStateListOf<PosRow>()
        val api = MilkRecordingApi(TestBackend.client())
        // snackbars returns the messages shown on the host during the block. coroutineScope waits
        // for any work handleScan launches in this scope before those messages are collected.
        val said = snackbars { host ->
            coroutineScope {
                // Traced in order: the padded electronic code finds a and puts it in stall 4, one
                // past the day's highest stall 3, which counts even though it is empty. Lower-case
                // el0002 still finds b, which goes into stall 5. EL0001 is a again, and EL0003
                // already has a test in stall 2, so both are refused as already scanned. EL9999
                // matches nothing. The blank scan adds no row and says nothing, since only three
                // messages are expected.
                for (raw in listOf(" 982000000000001 ", "el0002", "EL0001", "EL0003", "EL9999", "   ")) {
                    handleScan(byElectronic, byCode, host, this, positions, session, api, "st", raw)
                }
            }
        }
        assertEquals(listOf(4 to "a", 5 to "b"), positions.map { it.position to it.animalId }, "after the day's last stall, by electronic code, then by code")
        assertEquals(
            listOf("Το ζώο EL0001 έχει ήδη σαρωθεί.", "Το ζώο EL0003 έχει ήδη σαρωθεί.", "Το ζώο EL9999 δεν βρέθηκε στον στάβλο."),
            said,
        )

        val wPositions = mutableStateListOf<WPosRow>()
        // c already has a weight in stall 7, so the next free stall is 8.
        val day = mutableStateOf<WeighingSessionDto?>(
            WeighingSessionDto("w", "st", "2024-04-01", weights = listOf(AnimalWeightDto("x", "c", positionNumber = 7, date = "2024-04-01", weightKg = 30.0)), createdAt = "x"),
        )
        val weighed = snackbars { host ->
            coroutineScope {
                // EL0003 is refused because c is already weighed that day. The first EL0002 takes
                // stall 8, and the second EL0002 is refused because b now sits in a row.
                for (raw in listOf("EL0003", "EL0002", "EL0002")) {
                    handleScan(byElectronic = byElectronic, byCode = byCode, snackbar = host, positions = wPositions, scope = this, session = day, api = WeighingApi(TestBackend.client()), stableId = "st", raw = raw)
                }
            }
        }
        assertEquals(listOf(8 to "b"), wPositions.map { it.position to it.animalId })
        assertEquals(listOf("Το ζώο EL0003 έχει ήδη σαρωθεί.", "Το ζώο EL0002 έχει ήδη σαρωθεί."), weighed)
    }

    @Test
    fun entriesNeedAYieldOrWeightPerScannedAnimalAndEmptyStallsSendNone() {
        // A true second argument marks the row as an empty stall, and such rows give no entry.
        // Yield text with a comma is read as a decimal, so "1,25" becomes 1.25. Each entry carries
        // its stall number in both integer fields, which is why b at stall 3 gets 3 and 3 although
        // it is only the second entry.
        val rows = listOf(PosRow(1, false, "a", yieldText = "1,25", proteinText = "5.1"), PosRow(2, true), PosRow(3, false, "b", yieldText = "0.8"))
        assertEquals(
            listOf(MilkTestEntryDto("a", 1, 1, 1.25, proteinPct = 5.1), MilkTestEntryDto("b", 3, 3, 0.8)),
            entriesFromRows(rows).getOrThrow(),
        )
        // Unparseable yield text does not skip the row: it fails the whole conversion as a Result
        // failure that names stall 3.
        assertEquals("Συμπληρώστε την ποσότητα γάλακτος της θέσης 3.", entriesFromRows(rows.take(2) + rows[2].copy(yieldText = "x")).exceptionOrNull()?.message)
        // Weights follow the same rule. Stall 2 has an animal but no weight text, so the list
        // fails on it even though stall 1 is valid.
        assertEquals("Συμπληρώστε το βάρος της θέσης 2.", weightsFromRows(listOf(WPosRow(1, "a", weightText = "20"), WPosRow(2, "b")), "2024-04-01").exceptionOrNull()?.message)
    }

    @Test
    fun deletingATestKeepsTheRestWithTheirStallsAndTheLastLeavesAnEmptyDay() = runBlocking<Unit> {
        val f = HerdFarm.create()
        // buy returns the animals in argument order, so e1, e2 and e3 are sheep 1, 2 and 3.
        val (e1, e2, e3) = f.buy(f.sheep(1), f.sheep(2), f.sheep(3))
        val created = f.milk.createSession(f.stableId, CreateMilkSessionRequest(date = "2024-04-01", scheme = "A"))
        // Saved layout: e1 in stall 1, e2 in stall 3, e3 in stall 4, and stall 2 declared empty.
        val saved = f.milk.syncSession(f.stableId, created.id, SyncMilkSessionRequest(
            listOf(MilkTestEntryDto(e1.id, 1, 1, 1.0), MilkTestEntryDto(e2.id, 3, 2, 2.0), MilkTestEntryDto(e3.id, 4, 3, 3.0)), listOf(2),
        ))
        val sessionId = mutableStateOf<String?>(created.id)
        val session = mutableStateOf<MilkRecordingSessionDto?>(saved)
        // commitRemaining saves the given tests as the day's full list, so leaving out e2 deletes
        // only that test. The empty stall 2 survives, and the measured total drops to 1.0 + 3.0 =
        // 4.0.
        snackbars { commitRemaining(saved.tests.filter { it.animalId != e2.id }, sessionId, f.milk, f.stableId, session, {}, it) }
        val left = session.value!!
        assertEquals(listOf(e1.id to 1, e3.id to 4), left.tests.map { it.animalId to it.positionNumber })
        assertEquals(listOf(listOf(2), listOf(4.0)), listOf(left.emptyPositions, listOf(left.measuredTotalKg)))
        assertEquals(saved.tests.filter { it.animalId != e2.id }.map { it.id }, left.tests.map { it.id }, "the kept tests keep their ids")

        // Committing an empty list leaves a day with no tests and no animals measured, instead of
        // failing.
        snackbars { commitRemaining(emptyList(), sessionId, f.milk, f.stableId, session, {}, it) }
        assertEquals(listOf(0, 0), listOf(session.value!!.tests.size, session.value!!.animalsMeasured))
    }

    @Test
    fun yieldsAreCorrectedByTheSchemeAndTestsNeedLiveFemalesInDistinctStalls() = runBlocking<Unit> {
        val f = HerdFarm.create()
        val (e1, e2, ram) = f.buy(f.sheep(1), f.sheep(2), f.sheep(3, "Male"))
        // Scheme A keeps the measured yields unchanged.
        assertEquals(listOf(1.0, 3.0), f.testDay("2024-04-01", e1 to 1.0, e2 to 3.0).tests.map { it.correctedDailyYieldKg }, "A: as weighed")
        // Scheme AT with no flock total doubles each yield: 1.0 becomes 2.0 and 3.0 becomes 6.0.
        assertEquals(listOf(2.0, 6.0), f.testDay("2024-04-02", e1 to 1.0, e2 to 3.0, scheme = "AT").tests.map { it.correctedDailyYieldKg }, "one milking doubled")
        // Scheme AC with a flock total of 10 kg scales by flock over measured total: 10 / (1 + 3)
        // = 2.5, giving 2.5 and 7.5.
        assertEquals(listOf(2.5, 7.5), f.testDay("2024-04-03", e1 to 1.0, e2 to 3.0, scheme = "AC", flock = 10.0).tests.map { it.correctedDailyYieldKg }, "scaled to the flock")

        // Each refusal creates a new session for the same date and expects the sync to throw; the
        // message is returned for comparison. A stall given both as an entry and as an empty stall
        // counts as given twice.
        suspend fun refused(vararg entries: MilkTestEntryDto, empty: List<Int> = emptyList()) = assertFailsWith<ApiException> {
            val s = f.milk.createSession(f.stableId, CreateMilkSessionRequest(date = "2024-04-05", scheme = "A"))
            f.milk.syncSession(f.stableId, s.id, SyncMilkSessionRequest(entries.toList(), empty))
        }.message
        assertEquals("Το ζώο ${ram.code} δεν είναι θηλυκό.", refused(MilkTestEntryDto(ram.id, 1, 1, 1.0)))
        assertEquals("Η θέση 1 δόθηκε δύο φορές.", refused(MilkTestEntryDto(e1.id, 1, 1, 1.0), empty = listOf(1)))
        assertEquals("Το ζώο ${e1.code} μετρήθηκε δύο φορές.", refused(MilkTestEntryDto(e1.id, 1, 1, 1.0), MilkTestEntryDto(e1.id, 2, 2, 1.0)))
        assertEquals("Η ποσότητα γάλακτος δεν μπορεί να είναι αρνητική (θέση 1).", refused(MilkTestEntryDto(e1.id, 1, 1, -1.0)))
        // A future date is refused when the session is created, before any entries are sent.
        assertEquals("Η ημερομηνία δεν μπορεί να είναι μελλοντική.", assertFailsWith<ApiException> {
            f.milk.createSession(f.stableId, CreateMilkSessionRequest(date = "2999-01-01", scheme = "A"))
        }.message)
    }

    @Test
    fun birthCountsAndParentsAreChecked() = runBlocking<Unit> {
        val f = HerdFarm.create()
        // dam and other are ewes and ram is male. other is used both as a wrong sire and as a
        // second dam.
        val (dam, ram, other) = f.buy(f.sheep(1), f.sheep(3, "Male"), f.sheep(4))
        val reg = f.births.create(f.stableId, CreateBirthRegistrationRequest("2024-03-01"))
        // Positional EntryDraft: born and live are the counts and the sire is optional. The
        // offspring drafts get the operation's codes 200, 201 and so on, all female.
        fun draft(born: Int, live: Int, offspring: Int = 0, sire: AnimalDto? = null, of: AnimalDto = dam) =
            EntryDraft(of.id, of.code, null, "Sheep", null, null, born, live, null, sire?.id, sire?.code, null,
                List(offspring) { OffspringDraft(f.code(200 + it), "Female") })
        suspend fun refused(vararg d: EntryDraft) =
            assertFailsWith<ApiException> { f.births.sync(f.stableId, reg.id, syncRequest("2024-03-01", "", d.toList())) }.message
        val dam1 = dam.code
        // Each refusal below breaks one rule: more live than born, more offspring than live, zero
        // born, a male dam, a sire that is not a male of the species in the stable, and the same
        // dam twice in one registration.
        assertEquals("Η $dam1: τα ζωντανά (3) δεν μπορεί να είναι περισσότερα από τα γεννηθέντα (2).", refused(draft(2, 3)))
        assertEquals("Η $dam1: δηλώθηκαν 2 απόγονοι για 1 ζωντανά.", refused(draft(2, 1, offspring = 2)))
        assertEquals("Η $dam1: τα γεννηθέντα πρέπει να είναι τουλάχιστον 1.", refused(draft(0, 0)))
        assertEquals("Το ζώο ${ram.code} δεν είναι θηλυκό.", refused(draft(1, 1, of = ram)))
        assertEquals("Ο πατέρας της $dam1 πρέπει να είναι αρσενικό του ίδιου είδους στον στάβλο.", refused(draft(1, 1, sire = other)))
        assertEquals("Η μητέρα $dam1 δόθηκε δύο φορές.", refused(draft(1, 1), draft(1, 0)))

        // A valid entry. Two born and one live leave one stillborn. The dam's own date override
        // replaces the registration's date, both as the parturition date and as the declared
        // lamb's birth date.
        val ok = f.births.sync(f.stableId, reg.id, syncRequest("2024-03-01", "", listOf(draft(2, 1, offspring = 1, sire = ram).copy(dateOverride = "2024-02-27"))))
        assertEquals(listOf(1, 2, 1), ok.entries.single().let { listOf(it.stillbornCount, it.bornCount, it.liveCount) })
        assertEquals("2024-02-27", ok.entries.single().effectiveParturitionDate, "a dam's own date wins over the registration's")
        assertEquals("2024-02-27", f.variations.listDeclaredOffspring(f.stableId, f.op.id).single().birthDate)
        // Offspring codes are checked across registrations. Code 200 was declared by the first
        // registration, so a second registration that reuses it is refused, even for another dam.
        val second = f.births.create(f.stableId, CreateBirthRegistrationRequest("2024-03-02"))
        assertEquals("Ο κωδικός απογόνου ${f.code(200)} δηλώθηκε ήδη.", assertFailsWith<ApiException> {
            f.births.sync(f.stableId, second.id, syncRequest("2024-03-02", "", listOf(draft(1, 1, offspring = 1, of = other))))
        }.message)
    }

    @Test
    fun lactationsSplitAtParturitionsAndLeaveOutEarlyTests() = runBlocking<Unit> {
        val f = HerdFarm.create()
        val (ewe) = f.buy(f.sheep(1, birthDate = "2020-01-01"))
        // Born in 2020 with one prior parturition set by hand, so the first stored birth opens
        // lactation 2 and the next one opens lactation 3.
        f.births.setPriorParturitions(f.stableId, ewe.id, 1)
        // One born, one live, with no sire and no offspring. The same draft is used for both
        // registrations.
        val one = EntryDraft(ewe.id, ewe.code, null, "Sheep", null, null, 1, 1, null, null, null, null)
        f.registerBirths("2024-01-01", one)
        f.registerBirths("2024-05-01", one)
        // Days in milk count from the parturition date: 2024-01-03 is day 2, 02-01 is day 31,
        // 03-01 is day 60 because 2024 is a leap year, and 04-01 is day 91. The 05-20 test falls
        // after the 05-01 birth, so it is day 19 of the second lactation.
        listOf("2024-01-03" to 0.9, "2024-02-01" to 2.0, "2024-03-01" to 2.2, "2024-04-01" to 1.8, "2024-05-20" to 2.5).forEach { (d, kg) -> f.testDay(d, ewe to kg) }

        val (first, second) = f.milk.lactationCurves(f.stableId, ewe.id)
        assertEquals(listOf(2, 3), listOf(first.lactationNumber, second.lactationNumber), "after the one prior parturition set by hand")
        assertEquals(listOf(2, 31, 60, 91), first.points.map { it.dim })
        // The day-2 test stays as a point but is marked EarlyDim and left out of the fit. That
        // leaves three used points, which is enough to fit.
        assertEquals(listOf("EarlyDim", null, null, null), first.points.map { it.excludeReason })
        assertEquals(3, first.usedPoints)
        // The first lactation is cut at the next birth: 2024-01-01 to 2024-05-01 is 31 + 29 + 31 +
        // 30 = 121 days.
        assertTrue(first.fitted && first.cappedByNextBirth)
        assertEquals(121, first.lactationDays, "ends at the next parturition")
        // A single point is not fitted, and the uncapped second lactation is given 240 days.
        assertEquals(listOf(19), second.points.map { it.dim })
        assertFalse(second.fitted)
        assertEquals(240, second.lactationDays)
    }

    @Test
    fun aLambWithoutRecordsIsValuedThroughItsDam() = runBlocking<Unit> {
        val f = HerdFarm.create()
        // Only milky's entry declares a lamb (code 101), with ram as sire. plain gives birth but
        // declares no lamb.
        val (milky, plain, ram) = f.buy(f.sheep(1), f.sheep(2), f.sheep(3, "Male"))
        f.registerBirths(
            "2024-03-01",
            EntryDraft(milky.id, milky.code, null, "Sheep", null, null, 1, 1, null, ram.id, ram.code, null, listOf(OffspringDraft(f.code(101), "Female"))),
            EntryDraft(plain.id, plain.code, null, "Sheep", null, null, 1, 1, null, null, null, null),
        )
        f.testDay("2024-03-20", milky to 3.0, plain to 1.0)
        // The declared lamb joins the operation through an offspring addition that is created,
        // filled, submitted and completed, in the same order buy uses for purchases.
        val v = f.variations.createAddition(f.stableId, CreateAdditionRequest(f.op.id, "Offspring", "2024-03-20"))
        f.variations.bulkAddPendingEntries(f.stableId, v.id, f.variations.listDeclaredOffspring(f.stableId, f.op.id).map { it.toEntryInput(v) })
        f.variations.submit(f.stableId, v.id)
        f.variations.complete(f.stableId, v.id)

        // Milk is weighted alone. The lamb has no test of its own, so its milk value must be half
        // its dam's within 0.002, with lower reliability than the dam. That places it between
        // milky and plain. The ram has no milk record and is listed as not evaluable.
        val result = f.ranking.ebv(f.stableId, weightMilk = 1.0, weightOffspring = 0.0)
        val byCode = result.ranked.associateBy { it.code }
        val lamb = byCode.getValue(f.code(101))
        val damValue = byCode.getValue(milky.code).milkEbv!!
        assertFalse(lamb.hasOwnRecords)
        assertEquals(damValue / 2, lamb.milkEbv!!, 0.002)
        assertTrue(lamb.milkRel!! < byCode.getValue(milky.code).milkRel!!)
        assertEquals(listOf(milky.code, f.code(101), plain.code), result.ranked.map { it.code })
        assertEquals(listOf(ram.id), result.notEvaluable.map { it.animalId })
    }
}
