/*
 * Tests the tagging tab: tag applications of a stable's operations, the ear replacements each one
 * orders, their status moves, purchase details, serial numbering and generated documents.
 * TaggingFixture signs in as an admin, makes an owner with a stable and two operations, then acts
 * as that owner, so every later call is the owner's; animals are written straight into
 * TestBackend.state. Tests build a TagOrderDraft, turn it with toRequest into the request the
 * editor sends, and drive the tab's action functions with mutableStateOf holders, checking both
 * the holders and what the API reads back. The last tests pin the replacement-kind rules and the
 * server's refusals, each with its exact message.
 */
package alsarix.admin

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import alsarix.admin.network.AddTagApplicationReplacementRequest
import alsarix.admin.network.AdminApi
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.AnimalTagDto
import alsarix.admin.network.AnimalsApi
import alsarix.admin.network.ApiClient
import alsarix.admin.network.ApiException
import alsarix.admin.network.ApplyTagReplacementRequest
import alsarix.admin.network.CreateOperationRequest
import alsarix.admin.network.CreateStableRequest
import alsarix.admin.network.CreateUserRequest
import alsarix.admin.network.OperationDto
import alsarix.admin.network.OperationsApi
import alsarix.admin.network.TagApplicationApi
import alsarix.admin.network.TagApplicationDto
import alsarix.admin.network.TagApplicationReplacementDto
import alsarix.admin.network.UpdateTagApplicationDetailsRequest
import alsarix.admin.ui.EarReplacementKind
import alsarix.admin.ui.ElectronicTagTypeUi
import alsarix.admin.ui.ReplacementsTabRemoveAction
import alsarix.admin.ui.SchemaTypeUi
import alsarix.admin.ui.TagApplicationStatusUi
import alsarix.admin.ui.TagOrderDraft
import alsarix.admin.ui.TaggingTabTrueOnlyCollector
import alsarix.admin.ui.TaggingTabPageCollector
import alsarix.admin.ui.allowedReplacementKinds
import alsarix.admin.ui.cancelTagApplication
import alsarix.admin.ui.completeTagApplication
import alsarix.admin.ui.confirmDeleteAction
import alsarix.admin.ui.deleteTagAndReload
import alsarix.admin.ui.electronicEarCount
import alsarix.admin.ui.isReplaceable
import alsarix.admin.ui.lockedElectronicMedium
import alsarix.admin.ui.newTagApplicationSubmit
import alsarix.admin.ui.refreshTagApplication
import alsarix.admin.ui.reloadTagApplicationsAction
import alsarix.admin.ui.replacedEarCount
import alsarix.admin.ui.revertTagApplication
import alsarix.admin.ui.saveTagApplicationDocument
import alsarix.admin.ui.selectTagAction
import alsarix.admin.ui.shareTagApplicationDocument
import alsarix.admin.ui.submitTagApplication
import alsarix.admin.ui.type1EarCount
import java.io.ByteArrayInputStream
import java.util.UUID
import java.util.zip.ZipInputStream
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import stubs.backend.StoredAnimal

/** A stable's owner with two operations; the animals are put straight into the stand-in's registry. */
internal class TaggingFixture(val client: ApiClient, val stableId: String, val op1: OperationDto, val op2: OperationDto, private val tag: String) {
    /**
     * Both APIs share the fixture's client, which already acts as the owner, so their calls are
     * the owner's too.
     */
    val api = TagApplicationApi(client)
    val animals = AnimalsApi(client)

    /**
     * Makes an animal of [op] and stores it in TestBackend.state.animals under the fixture's
     * stable, with no API call; the code gets the fixture's tag appended, so replacement rows and
     * document text can be matched to it.
     */
    fun animal(code: String, left: AnimalTagDto?, right: AnimalTagDto?, op: OperationDto = op1): AnimalDto {
        val dto = AnimalDto(
            UUID.randomUUID().toString(), op.id, code = "$code-$tag", species = "Sheep", gender = "Female",
            entryDate = "2024-01-10", leftEarTag = left, rightEarTag = right,
        )
        TestBackend.state.animals[dto.id] = StoredAnimal(stableId, dto)
        return dto
    }

    /** A replacement of [animal]'s ears as the editor sends it from its draft. */
    suspend fun replace(app: TagApplicationDto, animal: AnimalDto, draft: TagOrderDraft) =
        api.addReplacement(stableId, app.id, draft.toRequest(animal.id))

    /** A new application of [op] with one replacement, submitted and completed. */
    suspend fun completed(animal: AnimalDto, draft: TagOrderDraft, op: OperationDto = op1): TagApplicationDto {
        // Order matters: a submit needs at least one replacement or purchase, and a complete needs
        // a submitted application, as the status test shows.
        val app = api.create(stableId, op.id)
        replace(app, animal, draft)
        api.submit(stableId, app.id)
        return api.complete(stableId, app.id)
    }

    companion object {
        /**
         * Each call makes a new owner, stable and operations under a fresh tag, so two fixtures
         * never see each other's applications or serials.
         */
        suspend fun create(): TaggingFixture {
            val tag = UUID.randomUUID().toString().take(8)
            val client = TestBackend.signedIn()
            val admin = AdminApi(client)
            val owner = admin.createUser(CreateUserRequest("tag.$tag@test.local", UsersTest.PASSWORD, "Όνομα", "Σημάνσεως$tag"))
            val stable = admin.createStableForUser(owner.id, CreateStableRequest("Σήμανση $tag"))
            // From here the admin's client acts as the owner, so the operations and every later
            // call through it belong to the owner.
            client.session.setActingAs(owner.id)
            val ops = OperationsApi(client)
            // op1 gets the code EL12345678 and op2 none; their labels come out as "Παπαδόπουλος
            // Γιώργος (EL12345678)" and "Αθανασίου Μαρία", surname first and the code in brackets
            // only when given.
            val op1 = ops.createAsActingUser(stable.id, CreateOperationRequest("Γιώργος", "Παπαδόπουλος", "EL12345678"))
            val op2 = ops.createAsActingUser(stable.id, CreateOperationRequest("Μαρία", "Αθανασίου"))
            return TaggingFixture(client, stable.id, op1, op2, tag)
        }
    }
}

/**
 * An active old tag of SchemaA unless told otherwise; a null code is allowed.
 */
fun oldEar(code: String?, schema: String = "SchemaA", status: String = "Active") = AnimalTagDto(code, "OldEar", status, schema)
/**
 * An active electronic ear tag, sent with no schema.
 */
fun electronicEar(code: String?) = AnimalTagDto(code, "ElectronicEar", "Active")

/**
 * Packs the draft into the add request in the order animal, left type, left schema, right type,
 * right schema; for example a left electronic ear with SchemaC and the right ear off becomes (a,
 * ElectronicBall, null, null, null).
 */
internal fun TagOrderDraft.toRequest(animalId: String) =
    AddTagApplicationReplacementRequest(animalId, leftServerTagType(), leftServerSchema(), rightServerTagType(), rightServerSchema())

/** Both ears: the left a type 1 tag of schema B, the right an electronic ball. */
internal val bothEars = TagOrderDraft(
    leftEnabled = true, leftSchema = SchemaTypeUi.SchemaB,
    rightEnabled = true, rightTarget = EarReplacementKind.Electronic, medium = ElectronicTagTypeUi.ElectronicBall,
)

/** The tagging tab's jobs through the API classes and actions it calls, against the stand-in; then the rules they rest on. */
class TaggingTest {
    // The message text handed to the actions below that take one.
    private val unknown = "Άγνωστο σφάλμα."

    // The list screen's state as separate holders, so the reload, paging and delete actions can
    // each be given the ones they write.
    private class ListState {
        val loading = mutableStateOf(false)
        val loadingMore = mutableStateOf(false)
        val error = mutableStateOf<String?>(null)
        /**
         * Pages count from 1, so loading the second page leaves 2 here.
         */
        val pageIndex = mutableStateOf(1)
        val hasMore = mutableStateOf(false)
        val statusFilter = mutableStateOf<TagApplicationStatusUi?>(null)
        val operationFilter = mutableStateOf("")
        val requests = mutableStateOf<List<TagApplicationDto>>(emptyList())
        val selected = mutableStateOf<TagApplicationDto?>(null)
    }

    // Reloads the first page, 20 applications, with the current filters; "x" is its message text.
    private suspend fun ListState.reload(f: TaggingFixture) = reloadTagApplicationsAction(
        loading, error, pageIndex, hasMore, f.api, f.stableId, 20, statusFilter, operationFilter, requests, "x",
    )

    @Test
    fun listFiltersByStatusAndOperationAndPages() = runBlocking<Unit> {
        val f = TaggingFixture.create()
        // 23 applications of op1 plus one of op2 make 24: a full page of 20 and a second page of
        // 4.
        repeat(23) { f.api.create(f.stableId, f.op1.id) }
        val other = f.api.create(f.stableId, f.op2.id)
        // The op2 application gets a replacement and is submitted, so it is the only one that
        // either filter below selects.
        f.replace(other, f.animal("L", oldEar("L"), oldEar("L"), f.op2), bothEars)
        f.api.submit(f.stableId, other.id)
        val s = ListState()

        s.reload(f)
        assertEquals(20, s.requests.value.size)
        assertEquals(other.id, s.requests.value.first().id, "newest first")
        assertTrue(s.hasMore.value)
        // Emitting false to this loader fetches nothing; true, the list nearing its end, loads the
        // next page into requests.
        val pages = TaggingTabTrueOnlyCollector(
            TaggingTabPageCollector(
                this, s.hasMore, s.loadingMore, s.loading, s.pageIndex, f.api, f.stableId, 20,
                s.statusFilter, s.operationFilter, s.requests, unknown, s.error,
            ),
        )
        pages.emit(false)
        assertEquals(20, s.requests.value.size, "only nearing the end loads a page")
        pages.emit(true)
        // Page two adds the remaining 4 with no repeats, 24 distinct ids in all, and with nothing
        // left hasMore turns false.
        assertEquals(24, s.requests.value.map { it.id }.toSet().size)
        assertEquals(2, s.pageIndex.value)
        assertEquals(false, s.hasMore.value)

        s.statusFilter.value = TagApplicationStatusUi.Submitted
        s.reload(f)
        assertEquals(listOf(other.id), s.requests.value.map { it.id })
        s.statusFilter.value = null
        s.operationFilter.value = f.op2.id
        s.reload(f)
        assertEquals(listOf(other.id), s.requests.value.map { it.id })
        assertEquals("Αθανασίου Μαρία", s.requests.value.single().operationLabel)

        // selectTagAction returns a function: called while the row is not selected it selects it,
        // and called with that row already selected it clears the selection.
        selectTagAction(s.selected.value, other, s.selected)()
        assertEquals(other.id, s.selected.value?.id)
        selectTagAction(s.selected.value, other, s.selected)()
        assertNull(s.selected.value, "picking the selected row again clears it")
    }

    @Test
    fun createsAnApplicationForAnOperation() = runBlocking<Unit> {
        val f = TaggingFixture.create()
        val error = mutableStateOf<String?>(null)
        // submitting starts true, as when the form is sent, so the check below shows the action
        // clears it.
        val submitting = mutableStateOf(true)
        var created: TagApplicationDto? = null
        // The submit lambda receives the operation id given next; an operation's first application
        // gets serial 1 and starts Pending with no replacements or documents.
        newTagApplicationSubmit({ created = f.api.create(f.stableId, it) }, f.op1.id, unknown, error, submitting)
        val app = assertNotNull(created)
        assertEquals(listOf("Pending", "1", "Παπαδόπουλος Γιώργος (EL12345678)"), listOf(app.status, app.serial, app.operationLabel))
        assertTrue(app.replacements.isEmpty() && app.documents.isEmpty())
        assertEquals(false, submitting.value)
        assertNull(error.value)

        submitting.value = true
        // An unknown operation id makes the create fail: the server's message lands in error,
        // submitting is cleared again, and no second application exists.
        newTagApplicationSubmit({ f.api.create(f.stableId, it) }, "no-such-operation", unknown, error, submitting)
        assertEquals("Η εκμετάλλευση δεν βρέθηκε.", error.value)
        assertEquals(false, submitting.value)
        assertEquals(listOf(app.id), f.api.list(f.stableId).items.map { it.id })
    }

    @Test
    fun deletesAPendingApplicationButNotACompletedOne() = runBlocking<Unit> {
        val f = TaggingFixture.create()
        // One completed and one pending application, with the pending one selected, as the screen
        // would have it.
        val done = f.completed(f.animal("D", oldEar("D"), oldEar("D")), bothEars)
        val pending = f.api.create(f.stableId, f.op1.id)
        val s = ListState()
        s.selected.value = pending
        val deleteConfirm = mutableStateOf<TagApplicationDto?>(null)
        // Asking to delete only records the target in deleteConfirm; the delete then runs on
        // whatever it holds.
        confirmDeleteAction(pending, deleteConfirm)()

        suspend fun delete(target: TagApplicationDto) = deleteTagAndReload(
            f.api, f.stableId, target, s.selected, s.loading, s.error, s.pageIndex, s.hasMore, 20,
            s.statusFilter, s.operationFilter, s.requests, unknown,
        )
        // Deleting the selected application clears the selection and reloads the list, leaving the
        // completed one.
        delete(deleteConfirm.value!!)
        assertNull(s.selected.value, "the deleted selection is cleared")
        assertEquals(listOf(done.id), s.requests.value.map { it.id })

        // A completed application is refused: the server's message goes to error and the server
        // still lists it.
        delete(done)
        assertEquals("Ολοκληρωμένη αίτηση δεν διαγράφεται.", s.error.value)
        assertEquals(listOf(done.id), f.api.list(f.stableId).items.map { it.id })
    }

    @Test
    fun fillsThePurchaseDetailsFromTheNextSerial() = runBlocking<Unit> {
        val f = TaggingFixture.create()
        val app = f.api.create(f.stableId, f.op1.id)
        // A fresh operation's next free serial is 1, used as the purchase's start serial.
        val start = f.api.nextSerial(f.stableId, f.op1.id)
        assertEquals("1", start)
        // Positional order, per the checks below: type 1 quantity and schema, electronic quantity
        // and type, start serial, notes.
        val updated = f.api.updateDetails(
            f.stableId, app.id, UpdateTagApplicationDetailsRequest(10, "SchemaB", 5, "ElectronicBall", start, "Παράδοση τη Δευτέρα"),
        )
        assertEquals(listOf(10, 5), listOf(updated.type1Quantity, updated.electronicQuantity))
        assertEquals(listOf("SchemaB", "ElectronicBall", "1", "Παράδοση τη Δευτέρα"), listOf(updated.type1Schema, updated.electronicTagType, updated.startSerial, updated.notes))
        // get returns an equal DTO, so updateDetails hands back the stored state.
        assertEquals(updated, f.api.get(f.stableId, app.id))
    }

    @Test
    fun addsEditsAndRemovesReplacements() = runBlocking<Unit> {
        val f = TaggingFixture.create()
        // The first animal has two old tags; the second has an old left tag and an electronic
        // right one.
        val both = f.animal("B", oldEar("B"), oldEar("B"))
        val chip = f.animal("E", oldEar("E"), electronicEar("E"))
        val current = mutableStateOf(f.api.create(f.stableId, f.op1.id))
        val actionError = mutableStateOf<String?>(null)
        suspend fun refresh() = refreshTagApplication(f.api, f.stableId, current.value, { current.value = it }, unknown, actionError)

        f.replace(current.value, both, bothEars)
        refresh()
        // The second animal's electronic tag takes the medium the application already orders.
        val medium = ElectronicTagTypeUi.fromServer(lockedElectronicMedium(current.value.replacements))
        f.replace(current.value, chip, TagOrderDraft(rightEnabled = true, rightTarget = EarReplacementKind.Electronic, medium = medium))
        refresh()
        val reps = current.value.replacements
        assertEquals(listOf(both.code, chip.code), reps.map { it.animalCode })
        assertEquals(listOf("ElectronicBall", "ElectronicBall"), reps.map { it.rightNewTagType })
        // Worked counts: the first row replaces both ears (left type 1, right electronic) and the
        // second only its right ear (electronic), giving 3 replaced ears, 1 type 1 and 2
        // electronic.
        assertEquals(listOf(3, 1, 2), listOf(reps.sumOf { it.replacedEarCount() }, reps.sumOf { it.type1EarCount() }, reps.sumOf { it.electronicEarCount() }))

        // A left type 1 tag of SchemaC only, sent as OldEar with that schema and nothing for the
        // right ear.
        val edited = TagOrderDraft(leftEnabled = true, leftSchema = SchemaTypeUi.SchemaC)
        f.api.updateReplacement(f.stableId, current.value.id, reps[0].id, edited.toRequest(both.id))
        var refreshed = 0
        val busyId = mutableStateOf<String?>(null)
        // coroutineScope returns only after any coroutine the remove action starts in it has
        // finished, so the checks below see its result.
        coroutineScope {
            ReplacementsTabRemoveAction(reps[1], this, busyId, f.api, f.stableId, current.value, { refreshed++ }, unknown, actionError).invoke()
        }
        refresh()
        // The removal called its refresh callback once and cleared busyId; the refresh above then
        // shows only the edited first row.
        assertEquals(1, refreshed)
        assertNull(busyId.value)
        assertNull(actionError.value)
        val left = current.value.replacements.single()
        assertEquals(listOf<String?>("OldEar", "SchemaC", null, null), listOf(left.leftNewTagType, left.leftNewSchema, left.rightNewTagType, left.rightNewSchema))
    }

    @Test
    fun submitsRevertsCompletesAndCancelsWithAReason() = runBlocking<Unit> {
        val f = TaggingFixture.create()
        val current = mutableStateOf(f.api.create(f.stableId, f.op1.id))
        f.replace(current.value, f.animal("W", oldEar("W"), oldEar("W")), bothEars)
        val actionError = mutableStateOf<String?>(null)
        val onChanged: (TagApplicationDto) -> Unit = { current.value = it }

        // Each action sends the move and hands the returned application to onChanged, which writes
        // current.
        submitTagApplication(f.api, f.stableId, current.value, onChanged, unknown, actionError)
        assertEquals("Submitted", current.value.status)
        assertNotNull(current.value.submittedAt)
        // Reverting to Pending also clears submittedAt.
        revertTagApplication(f.api, f.stableId, current.value, onChanged, unknown, actionError)
        assertEquals("Pending", current.value.status)
        assertNull(current.value.submittedAt)
        submitTagApplication(f.api, f.stableId, current.value, onChanged, unknown, actionError)
        completeTagApplication(f.api, f.stableId, current.value, onChanged, unknown, actionError)
        assertEquals("Completed", current.value.status)
        assertNotNull(current.value.completedAt)

        val other = mutableStateOf(f.api.create(f.stableId, f.op2.id))
        // A pending application can be canceled directly, and the reason is stored with it.
        cancelTagApplication(f.api, f.stableId, other.value, "Λάθος εκμετάλλευση", { other.value = it }, unknown, actionError)
        assertEquals(listOf("Canceled", "Λάθος εκμετάλλευση"), listOf(other.value.status, other.value.cancelReason))
        assertNotNull(other.value.canceledAt)
        assertNull(actionError.value)
    }

    @Test
    fun generatesAndSavesTheDocuments() = runBlocking<Unit> {
        val f = TaggingFixture.create()
        val animal = f.animal("Δ", oldEar("Δ"), oldEar("Δ"))
        val app = f.api.create(f.stableId, f.op1.id)
        f.replace(app, animal, bothEars)
        // Four type 1 tags of SchemaA are bought; that 4 is what the third document is searched
        // for.
        f.api.updateDetails(f.stableId, app.id, UpdateTagApplicationDetailsRequest(type1Quantity = 4, type1Schema = "SchemaA"))
        // Generating returns three documents, named "<operation label> - <form title> -
        // <serial>.docx".
        assertEquals(3, f.api.generateDocument(f.stableId, app.id).size)
        val request = f.api.get(f.stableId, app.id)
        val docs = request.documents
        assertEquals(
            listOf("Αίτηση σήμανσης", "Κατάσταση αντικαταστάσεων", "Παραγγελία ενωτίων").map { "Παπαδόπουλος Γιώργος (EL12345678) - $it - 1.docx" },
            docs.map { it.fileName },
        )
        val docx = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
        assertTrue(docs.all { it.contentType == docx })

        val busyId = mutableStateOf<String?>(null)
        val error = mutableStateOf<String?>(null)
        var saved: Pair<String, ByteArray>? = null
        // Saving passes the document's name and bytes to its callback; sharing passes bytes, MIME
        // type and name.
        saveTagApplicationDocument(docs[1], busyId, f.api, f.stableId, request, { bytes, name -> saved = name to bytes }, unknown, error)
        assertEquals(docs[1].fileName, saved?.first)
        val body = wordText(saved!!.second)
        // The second form lists the replacements, so its text names the animal and the electronic
        // medium ordered.
        assertTrue(animal.code!! in body && "ElectronicBall" in body, body)
        var shared: Triple<ByteArray, String, String>? = null
        shareTagApplicationDocument(docs[2], busyId, f.api, f.stableId, request, { b, mime, name -> shared = Triple(b, mime, name) }, unknown, error)
        assertEquals(docx to docs[2].fileName, shared?.let { it.second to it.third })
        assertTrue("4" in wordText(shared!!.first))
        // Both actions clear busyId and leave error empty when they succeed.
        assertNull(busyId.value)
        assertNull(error.value)

        // Generating again replaces the documents, so none of the earlier ids remain.
        f.api.generateDocument(f.stableId, app.id)
        assertTrue(f.api.get(f.stableId, app.id).documents.none { d -> docs.any { it.id == d.id } }, "generating again replaces the forms")
    }

    /** The text of a .docx's main part, after checking the parts a Word document needs. */
    private fun wordText(bytes: ByteArray): String {
        val parts = mutableMapOf<String, String>()
        // Reads every zip entry into the map as text; generateSequence stops at the first null
        // nextEntry, and readBytes reads to the end of the current entry.
        ZipInputStream(ByteArrayInputStream(bytes)).use { zip ->
            generateSequence { zip.nextEntry }.forEach { parts[it.name] = zip.readBytes().decodeToString() }
        }
        // The archive must hold exactly these three parts and no others.
        assertEquals(setOf("[Content_Types].xml", "_rels/.rels", "word/document.xml"), parts.keys)
        return parts.getValue("word/document.xml")
    }

    @Test
    fun replacementKindsFollowTheOldTagAndTheMediumIsLocked() {
        val active = { type: String -> AnimalTagDto(null, type, "Active") }
        val both = setOf(EarReplacementKind.Type1, EarReplacementKind.Electronic)
        // Worked rules: an active old tag takes only type 1 on the left but either kind on the
        // right; a Type2 tag takes only type 1; any electronic tag, ear or ball, takes only
        // electronic; a replaced tag or a missing ear takes nothing.
        assertEquals(setOf(EarReplacementKind.Type1), allowedReplacementKinds(active("OldEar"), isRightEar = false))
        assertEquals(both, allowedReplacementKinds(active("OldEar"), isRightEar = true))
        assertEquals(setOf(EarReplacementKind.Type1), allowedReplacementKinds(active("Type2"), isRightEar = true))
        assertEquals(setOf(EarReplacementKind.Electronic), allowedReplacementKinds(active("ElectronicEar"), isRightEar = false))
        assertEquals(setOf(EarReplacementKind.Electronic), allowedReplacementKinds(active("ElectronicBall"), isRightEar = true))
        assertEquals(emptySet(), allowedReplacementKinds(oldEar(null, status = "Replaced"), isRightEar = true))
        assertEquals(emptySet(), allowedReplacementKinds(null, isRightEar = false))

        fun animal(left: AnimalTagDto?, right: AnimalTagDto?) = AnimalDto("a", "op", species = "Goat", gender = "Male", entryDate = "2024-01-01", leftEarTag = left, rightEarTag = right)
        // An animal is replaceable when at least one ear is, so a missing left ear does not stop
        // it; a replaced left ear with no right ear does.
        assertTrue(isReplaceable(animal(null, active("Type2"))))
        assertEquals(false, isReplaceable(animal(oldEar(null, status = "Replaced"), null)))

        fun rep(left: String?, right: String?) = TagApplicationReplacementDto("r", "a", leftNewTagType = left, rightNewTagType = right)
        // No medium is locked until some row orders an electronic tag; here, with two, the
        // ElectronicEar of the second row comes back rather than the ElectronicBall of the third.
        assertNull(lockedElectronicMedium(listOf(rep("OldEar", null))))
        assertEquals("ElectronicEar", lockedElectronicMedium(listOf(rep("OldEar", null), rep(null, "ElectronicEar"), rep("ElectronicBall", null))))

        // The draft sends a schema only with a type 1 tag and the medium for every electronic ear.
        val draft = TagOrderDraft(
            leftEnabled = true, leftTarget = EarReplacementKind.Electronic, leftSchema = SchemaTypeUi.SchemaC,
            rightEnabled = false, medium = ElectronicTagTypeUi.ElectronicBall,
        )
        assertEquals(AddTagApplicationReplacementRequest("a", "ElectronicBall", null, null, null), draft.toRequest("a"))
        // A default draft has no ear enabled and is not valid.
        assertEquals(false, TagOrderDraft().isValid)
    }

    @Test
    fun statusMovesAndEditsAreRefusedOutOfOrder() = runBlocking<Unit> {
        val f = TaggingFixture.create()
        val animal = f.animal("S", oldEar("S"), oldEar("S"))
        val current = mutableStateOf(f.api.create(f.stableId, f.op1.id))
        val actionError = mutableStateOf<String?>(null)
        val onChanged: (TagApplicationDto) -> Unit = { current.value = it }
        // Runs an action that should be refused: it clears the error first, checks afterwards that
        // the server's status is unchanged, and returns the message the action wrote.
        suspend fun refused(action: suspend (TagApplicationDto) -> Unit): String? {
            actionError.value = null
            val before = current.value.status
            action(current.value)
            assertEquals(before, f.api.get(f.stableId, current.value.id).status)
            return actionError.value
        }

        // A fresh pending application with no replacements or purchases can be neither submitted,
        // completed nor reverted.
        assertEquals("Η αίτηση δεν έχει ούτε αντικαταστάσεις ούτε αγορές ενωτίων.", refused { submitTagApplication(f.api, f.stableId, it, onChanged, unknown, actionError) })
        assertEquals("Ολοκληρώνεται μόνο υποβληθείσα αίτηση.", refused { completeTagApplication(f.api, f.stableId, it, onChanged, unknown, actionError) })
        assertEquals("Σε εκκρεμή επιστρέφει μόνο υποβληθείσα αίτηση.", refused { revertTagApplication(f.api, f.stableId, it, onChanged, unknown, actionError) })

        f.replace(current.value, animal, bothEars)
        // Once it is submitted, direct API calls that change the application fail with the
        // not-pending ApiException.
        submitTagApplication(f.api, f.stableId, current.value, onChanged, unknown, actionError)
        val notPending = "Η αίτηση δεν είναι εκκρεμής: αλλάζει μόνο πριν την υποβολή."
        assertEquals(notPending, assertFailsWith<ApiException> { f.replace(current.value, f.animal("S2", oldEar("S2"), null), bothEars) }.message)
        assertEquals(notPending, assertFailsWith<ApiException> { f.api.updateDetails(f.stableId, current.value.id, UpdateTagApplicationDetailsRequest(1, "SchemaA")) }.message)
        assertEquals(notPending, assertFailsWith<ApiException> { f.api.removeReplacement(f.stableId, current.value.id, current.value.replacements.first().id) }.message)
        // Placing a tag from an application that is not yet completed is refused.
        assertEquals(
            "Η αίτηση σήμανσης δεν έχει ολοκληρωθεί.",
            assertFailsWith<ApiException> { f.animals.applyTagReplacement(f.stableId, animal.id, ApplyTagReplacementRequest(f.api.get(f.stableId, current.value.id).replacements.first().id, "Left")) }.message,
        )

        completeTagApplication(f.api, f.stableId, current.value, onChanged, unknown, actionError)
        // A completed application can no longer be canceled.
        assertEquals("Ακυρώνεται μόνο εκκρεμής ή υποβληθείσα αίτηση.", refused { cancelTagApplication(f.api, f.stableId, it, "αργά", onChanged, unknown, actionError) })
        val rep = current.value.replacements.first()
        // Placing the left tag works once; a second try for the same ear is refused.
        f.animals.applyTagReplacement(f.stableId, animal.id, ApplyTagReplacementRequest(rep.id, "Left"))
        assertEquals(
            "Το αριστερό ενώτιο έχει ήδη τοποθετηθεί.",
            assertFailsWith<ApiException> { f.animals.applyTagReplacement(f.stableId, animal.id, ApplyTagReplacementRequest(rep.id, "Left")) }.message,
        )
        assertEquals("Replaced", f.api.get(f.stableId, current.value.id).replacements.first().leftEarTag?.status, "the application keeps the old tag as replaced")
    }

    @Test
    fun replacementsMustFitTheAnimalsTags() = runBlocking<Unit> {
        val f = TaggingFixture.create()
        val app = f.api.create(f.stableId, f.op1.id)
        val sheep = f.animal("R", oldEar("R"), electronicEar("R"))
        // Returns the HTTP status value and the message of the refused add.
        suspend fun refusal(req: AddTagApplicationReplacementRequest) =
            assertFailsWith<ApiException> { f.api.addReplacement(f.stableId, app.id, req) }.let { it.status.value to it.message }

        // Each case breaks one rule: an unknown animal (404), an animal of the other operation, no
        // ear chosen, electronic for the left old tag, an old tag for the right electronic one, a
        // schema with an electronic tag, and an inactive left tag.
        assertEquals(404 to "Το ζώο δεν βρέθηκε.", refusal(AddTagApplicationReplacementRequest("no-such-animal", "OldEar", "SchemaA")))
        val otherOp = f.animal("O", oldEar("O"), null, f.op2)
        assertEquals(400 to "Το ζώο δεν ανήκει στην εκμετάλλευση της αίτησης.", refusal(AddTagApplicationReplacementRequest(otherOp.id, "OldEar", "SchemaA")))
        assertEquals(400 to "Επιλέξτε τουλάχιστον ένα αυτί για αντικατάσταση.", refusal(AddTagApplicationReplacementRequest(sheep.id)))
        assertEquals(400 to "Το αριστερό ενώτιο δεν μπορεί να αντικατασταθεί με ηλεκτρονικό.", refusal(AddTagApplicationReplacementRequest(sheep.id, "ElectronicEar")))
        assertEquals(400 to "Το δεξί ηλεκτρονικό ενώτιο αντικαθίσταται μόνο με ηλεκτρονικό.", refusal(AddTagApplicationReplacementRequest(sheep.id, rightNewTagType = "OldEar", rightNewSchema = "SchemaA")))
        assertEquals(400 to "Σχήμα δίνεται μόνο για ενώτιο τύπου 1.", refusal(AddTagApplicationReplacementRequest(sheep.id, rightNewTagType = "ElectronicEar", rightNewSchema = "SchemaA")))
        val lost = f.animal("X", oldEar("X", status = "Replaced"), null)
        assertEquals(400 to "Το αριστερό ενώτιο του ζώου δεν είναι ενεργό και δεν αντικαθίσταται.", refusal(AddTagApplicationReplacementRequest(lost.id, "OldEar", "SchemaA")))

        // The sheep goes in with an electronic right ear, which locks ElectronicEar as this
        // application's medium.
        f.api.addReplacement(f.stableId, app.id, AddTagApplicationReplacementRequest(sheep.id, rightNewTagType = "ElectronicEar"))
        // Adding the same animal twice is a conflict, 409.
        assertEquals(409 to "Το ζώο ${sheep.code} είναι ήδη στην αίτηση.", refusal(AddTagApplicationReplacementRequest(sheep.id, "OldEar", "SchemaA")))
        val second = f.animal("Y", oldEar("Y"), oldEar("Y"))
        // A second animal asking for ElectronicBall breaks the one-medium rule; asking for
        // ElectronicEar is accepted.
        assertEquals(400 to "Μία αίτηση παραγγέλνει ένα μόνο είδος ηλεκτρονικού ενωτίου.", refusal(AddTagApplicationReplacementRequest(second.id, rightNewTagType = "ElectronicBall")))
        f.api.addReplacement(f.stableId, app.id, AddTagApplicationReplacementRequest(second.id, rightNewTagType = "ElectronicEar"))
        assertEquals(2, f.api.get(f.stableId, app.id).replacements.size)
    }

    @Test
    fun serialsAreNumberedPerOperation() = runBlocking<Unit> {
        val f = TaggingFixture.create()
        val first = f.api.create(f.stableId, f.op1.id)
        val second = f.api.create(f.stableId, f.op1.id)
        // Serials count separately per operation: 1 and 2 for op1, 1 for op2.
        assertEquals(listOf("1", "2", "1"), listOf(first, second, f.api.create(f.stableId, f.op2.id)).map { it.serial })
        f.api.delete(f.stableId, second.id)
        assertEquals("3", f.api.create(f.stableId, f.op1.id).serial, "a deleted application's serial is not given again")

        // Bought tags reserve their serials when the application completes; the next free one follows.
        f.api.updateDetails(f.stableId, first.id, UpdateTagApplicationDetailsRequest(type1Quantity = 10, type1Schema = "SchemaA", electronicQuantity = 5, electronicTagType = "ElectronicEar", startSerial = "1"))
        f.api.submit(f.stableId, first.id)
        assertEquals("1", f.api.nextSerial(f.stableId, f.op1.id), "a submitted application reserves nothing yet")
        f.api.complete(f.stableId, first.id)
        // Worked: starting at 1 with 10 type 1 and 5 electronic tags reserves 1 to 15, so the next
        // free serial is 1 + 10 + 5 = 16; op2 keeps its own count at 1.
        assertEquals("16", f.api.nextSerial(f.stableId, f.op1.id))
        // The three-argument call returns an object whose nextSerial field holds the same value.
        assertEquals("16", f.api.nextSerial(f.stableId, f.op1.id, "x").nextSerial)
        assertEquals("1", f.api.nextSerial(f.stableId, f.op2.id))

        val overlapping = f.api.create(f.stableId, f.op1.id)
        // Two tags from 15 would reuse 15, already reserved, so completing is refused and the
        // message names 16 as the next free serial.
        f.api.updateDetails(f.stableId, overlapping.id, UpdateTagApplicationDetailsRequest(type1Quantity = 2, type1Schema = "SchemaA", startSerial = "15"))
        f.api.submit(f.stableId, overlapping.id)
        val refused = assertFailsWith<ApiException> { f.api.complete(f.stableId, overlapping.id) }
        assertEquals("Οι σειριακοί αριθμοί από 15 έχουν ήδη δεσμευτεί· επόμενος διαθέσιμος: 16.", refused.message)
        val unnumbered = f.api.create(f.stableId, f.op1.id)
        f.api.updateDetails(f.stableId, unnumbered.id, UpdateTagApplicationDetailsRequest(electronicQuantity = 3, electronicTagType = "ElectronicBall"))
        f.api.submit(f.stableId, unnumbered.id)
        assertEquals("16", f.api.complete(f.stableId, unnumbered.id).startSerial, "bought tags without a first serial take the next free one")
        // Worked: 3 electronic tags from 16 take 16 to 18, so the next free serial is 19.
        assertEquals("19", f.api.nextSerial(f.stableId, f.op1.id))
    }
}
