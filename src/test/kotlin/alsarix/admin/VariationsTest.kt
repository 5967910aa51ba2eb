/*
 * Takes a stable's additions, removals and handovers from creation through submit and complete.
 * Most steps go through the same UI action functions the Variations tab calls, with their screen
 * state held in plain mutable states. Each test builds its own farm with newFarm and seeds animals
 * through Farm.animals or by writing into the backend's state. EntryForm and ListState bundle the
 * states a dialog or the list needs, so a test can call submitPendingEntry, reload, page
 * collection and delete without repeating long argument lists. Actions that launch work run inside
 * coroutineScope, which waits for that work before the assertions read the result.
 */
package alsarix.admin

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import alsarix.admin.network.AdminApi
import alsarix.admin.network.AdminReferenceApi
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.TransporterUpsertRequest
import alsarix.admin.network.AnimalEntryInput
import alsarix.admin.network.AnimalSortBy
import alsarix.admin.network.AnimalsApi
import alsarix.admin.network.ApiClient
import alsarix.admin.network.ApiException
import alsarix.admin.network.CreateAdditionRequest
import alsarix.admin.network.CreateHandoverRequest
import alsarix.admin.network.CreateOperationRequest
import alsarix.admin.network.CreateRemovalRequest
import alsarix.admin.network.CreateStableRequest
import alsarix.admin.network.CreateUserRequest
import alsarix.admin.network.OperationDto
import alsarix.admin.network.OperationsApi
import alsarix.admin.network.SetUntaggedCountsRequest
import alsarix.admin.network.UntaggedCountItem
import alsarix.admin.network.UpdateAdditionDetailsRequest
import alsarix.admin.network.UpdateRemovalDetailsRequest
import alsarix.admin.network.ValidationFieldErrorDto
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto
import alsarix.admin.ui.AdditionSubType
import alsarix.admin.ui.AnimalToggleAction
import alsarix.admin.ui.EntrySchemaType
import alsarix.admin.ui.EntryTagType
import alsarix.admin.ui.RemovalDestination
import alsarix.admin.ui.RemovalKind
import alsarix.admin.ui.RemovalSubType
import alsarix.admin.ui.SaveUntaggedReference
import alsarix.admin.ui.ToggleAnimalAction
import alsarix.admin.ui.VariationStatus
import alsarix.admin.ui.VariationType
import alsarix.admin.ui.VariationsTabPageCollector
import alsarix.admin.ui.cancelVariation
import alsarix.admin.ui.completeVariation
import alsarix.admin.ui.downloadAndSaveTemplate
import alsarix.admin.ui.reload
import alsarix.admin.ui.revertToPendingVariation
import alsarix.admin.ui.saveVariationAction
import alsarix.admin.ui.submitCreateAddition
import alsarix.admin.ui.submitPendingEntry
import alsarix.admin.ui.submitPendingEntryCall
import alsarix.admin.ui.submitRemoval
import alsarix.admin.ui.submitVariation
import alsarix.admin.ui.toEntryInput
import alsarix.admin.ui.today
import alsarix.admin.ui.toggle
import alsarix.admin.ui.deleteVariationAndReload
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** A stable's variations through the VariationApi and the actions the Variations tab joins them with. */
class VariationsTest {
    /**
     * Passed to newFarm, which adds random characters to it for each owner's email.
     */
    private val tag = UUID.randomUUID().toString().take(8)

    /** The entry dialog's fields, submitted as the dialog does. */
    private class EntryForm(input: AnimalEntryInput) {
        // Starts from an AnimalEntryInput. Nullable text fields become empty strings, the way the
        // dialog's text fields hold them, and ear tag types and schemas go through fromServer into
        // the dialog's choice types.
        val animalCode = mutableStateOf(input.animalCode)
        val species = mutableStateOf(input.species)
        val gender = mutableStateOf(input.gender)
        val raceId = mutableStateOf(input.raceId)
        val birthDate = mutableStateOf(input.birthDate)
        val leftType = mutableStateOf(EntryTagType.fromServer(input.leftEarTagType))
        val leftSchema = mutableStateOf(EntrySchemaType.fromServer(input.leftEarTagSchema))
        val rightType = mutableStateOf(EntryTagType.fromServer(input.rightEarTagType))
        val rightSchema = mutableStateOf(EntrySchemaType.fromServer(input.rightEarTagSchema))
        val originCountry = mutableStateOf(input.originCountry)
        val originBreederCode = mutableStateOf(input.originBreederCode ?: "")
        val acquisitionDate = mutableStateOf(input.acquisitionDate)
        val tagDate = mutableStateOf(input.tagDate ?: "")
        val damCode = mutableStateOf(input.damCode ?: "")
        val sireCode = mutableStateOf(input.sireCode ?: "")
        val sourceOffspringCode = mutableStateOf(input.sourceOffspringCode)
        val errors = mutableStateOf<List<ValidationFieldErrorDto>>(emptyList())
        val generalError = mutableStateOf<String?>(null)
        // Starts true, as if the submit button had just been pressed; the tests expect it to be
        // false again after a refused submit.
        val submitting = mutableStateOf(true)

        // A null entryId adds a new entry. The server's field errors come back into errors, which
        // the tests read by their codes.
        suspend fun submit(farm: Farm, v: VariationDto, entryId: String? = null) = submitPendingEntry(
            animalCode, species, gender, raceId, birthDate, leftType, leftSchema, rightType, rightSchema, originCountry,
            originBreederCode, acquisitionDate, tagDate, damCode, sireCode, sourceOffspringCode,
            { farm.api.let { api -> submitPendingEntryCall(api, farm.stableId, v.id, entryId, it, "άγνωστο") } },
            errors, generalError, submitting,
        )
    }

    /**
     * An xlsx file is a zip archive. This walks the entries in order, stops at the one with the
     * given name and reads that entry's bytes as text. It returns null when no entry has that
     * name.
     */
    private fun zipEntry(bytes: ByteArray, name: String): String? = ZipInputStream(ByteArrayInputStream(bytes)).use { zip ->
        generateSequence { zip.nextEntry }.firstOrNull { it.name == name }?.let { zip.readBytes().decodeToString() }
    }

    @Test
    fun purchaseWithEntriesOneCaughtByItsChecksCompletesIntoAnimals() = runBlocking<Unit> {
        val farm = newFarm(tag)
        // Created through a plain admin client, not through the farm's client that acts as the
        // owner.
        val transporter = AdminReferenceApi(TestBackend.signedIn())
            .createTransporter(TransporterUpsertRequest("Μεταφορές $tag", "EL-TR-$tag", "ΙΚΑ 4521"))
        var created: VariationDto? = null
        val error = mutableStateOf<String?>(null)
        val submitting = mutableStateOf(true)
        // A false first argument with a null update callback takes the create path. The addition
        // goes to farm.a with only the picked transporter's id and an empty code, and the create
        // callback keeps the result.
        submitCreateAddition(
            false, null, "Μεταφορές $tag", farm.a.id, { created = farm.api.createAddition(farm.stableId, it) }, "generic",
            mutableStateOf(AdditionSubType.Purchase), mutableStateOf("2024-01-10"), mutableStateOf("Ελλάδα"), mutableStateOf("EL33333333"),
            mutableStateOf("Πωλητής Α"), mutableStateOf(false), mutableStateOf<String?>(transporter.id), mutableStateOf(""), mutableStateOf(""),
            error, submitting,
        )
        assertNull(error.value)
        // Once the dialog's call finishes, submitting is back to false.
        assertEquals(false, submitting.value)
        val v = created!!
        assertEquals(VariationStatus.Pending.serverName, v.status)
        assertEquals("EL-TR-$tag", v.additionDetails?.transporterCode, "the picked transporter fills the empty code")

        // Worked case: the code has letters where digits belong, and the birth date 2024-02-01 is
        // after the acquisition date 2024-01-10, so both checks fail in one submit.
        val form = EntryForm(entry("EL1000000100A1").copy(birthDate = "2024-02-01"))
        form.submit(farm, v)
        assertEquals(setOf("AnimalCodeFormat", "BirthDateAfterAcquisition"), form.errors.value.map { it.code }.toSet())
        assertEquals(false, form.submitting.value)
        // Correcting both fields on the same form and submitting again adds the entry and leaves
        // no errors.
        form.animalCode.value = "EL100000010001"
        form.birthDate.value = "2023-03-01"
        form.submit(farm, v)
        assertTrue(form.errors.value.isEmpty())
        EntryForm(entry("EL100000010002", gender = "Male")).submit(farm, v)

        val actionError = mutableStateOf<String?>(null)
        // Each action hands back the updated variation through the callback, so complete works on
        // the submitted copy and not on the pending v.
        var current = v
        submitVariation(farm.api, farm.stableId, current, { current = it }, "x", actionError)
        completeVariation(farm.api, farm.stableId, current, { current = it }, "x", actionError)
        assertNull(actionError.value)
        assertEquals("Completed", current.status)

        // Only operation a's animals, in code order; both come from this addition.
        val animals = farm.animalsApi.listByStable(farm.stableId, 1, 50, farm.a.id, false, null, AnimalSortBy.AnimalCode, false).items
        assertEquals(listOf("EL100000010001", "EL100000010002"), animals.map { it.code })
        val first = animals.first()
        assertEquals("2024-01-10", first.entryDate)
        assertEquals("Purchase", first.entryMode)
        // The race id sh-chios comes back as its name, and the ear tag types come back as the
        // strings the form sent.
        assertEquals("Χίου", first.raceName)
        assertEquals("OldEar" to "ElectronicEar", first.leftEarTag?.type to first.rightEarTag?.type)
    }

    @Test
    fun additionDetailsEditWhilePending() = runBlocking<Unit> {
        val farm = newFarm(tag)
        // Created straight through the API, so the edit below has a pending variation to change.
        val v = farm.api.createAddition(farm.stableId, CreateAdditionRequest(farm.a.id, "Purchase", "2024-01-10", "Ελλάδα", "EL33333333", "Πωλητής", transporterName = "Ιδίοις μέσοις"))
        var saved: VariationDto? = null
        val error = mutableStateOf<String?>(null)
        // A true first argument with an update callback takes the edit path. The new date,
        // country, breeder code, transporter name and the more-than-65-km flag are all expected on
        // the saved details.
        submitCreateAddition(
            true, { saved = farm.api.updateAdditionDetails(farm.stableId, v.id, it) }, "Γεωργίου Νικόλαος", farm.a.id, null, "generic",
            mutableStateOf(AdditionSubType.Purchase), mutableStateOf("2024-02-20"), mutableStateOf("Ιταλία"), mutableStateOf("IT123"),
            mutableStateOf("Rossi"), mutableStateOf(true), mutableStateOf<String?>(null), mutableStateOf("EL-TR-30088"), mutableStateOf(""),
            error, mutableStateOf(true),
        )
        assertNull(error.value)
        val d = saved!!.additionDetails!!
        assertEquals(listOf("2024-02-20", "Ιταλία", "IT123", "Γεωργίου Νικόλαος"), listOf(d.acquisitionDate, d.originCountry, d.originBreederCode, d.transporterName))
        assertTrue(d.moreThanSixtyFiveKilometers)

        // A purchase from the operation itself is refused and shown in the dialog.
        submitCreateAddition(
            false, null, "Ιδίοις μέσοις", farm.a.id, { farm.api.createAddition(farm.stableId, it) }, "generic",
            mutableStateOf(AdditionSubType.Purchase), mutableStateOf("2024-01-10"), mutableStateOf("Ελλάδα"), mutableStateOf("EL10000001"),
            mutableStateOf("Εγώ"), mutableStateOf(false), mutableStateOf<String?>(null), mutableStateOf(""), mutableStateOf(""),
            error, mutableStateOf(true),
        )
        // The seller code EL10000001 is farm.a's own operation code. The create is refused, and
        // its message lands in error instead of being thrown.
        assertTrue("ίδια" in error.value.orEmpty())
    }

    @Test
    fun offspringAdditionFromDeclaredOffspringWithParentSearch() = runBlocking<Unit> {
        val farm = newFarm(tag)
        // Destructured in code order: 9001 is the female, 9002 the male.
        val (dam, sire) = farm.animals(farm.a, entry("EL100000019001"), entry("EL100000019002", gender = "Male"))
        // A birth registration is written straight into the backend's stable state. It holds two
        // coded offspring of this dam and sire, plus a third with no code that is marked
        // unavailable.
        TestBackend.state.stables.getValue(farm.stableId).birthRegistrations += JsonObject(mapOf(
            "date" to JsonPrimitive("2024-03-05"),
            "entries" to JsonArray(listOf(JsonObject(mapOf(
                "animalId" to JsonPrimitive(dam.id), "sireId" to JsonPrimitive(sire.id),
                "offspring" to JsonArray(listOf(
                    JsonObject(mapOf("code" to JsonPrimitive("EL100000010101"), "gender" to JsonPrimitive("Female"))),
                    JsonObject(mapOf("code" to JsonPrimitive("EL100000010102"), "gender" to JsonPrimitive("Male"))),
                    JsonObject(mapOf("gender" to JsonPrimitive("Male"), "available" to JsonPrimitive(false))),
                )),
            )))),
        ))
        // The search text matches the end of the dam's code, so only she is returned; the male
        // search without text returns just the sire.
        assertEquals(listOf(dam.id), farm.api.searchParentCandidates(farm.stableId, farm.a.id, "Female", "Sheep", "9001").map { it.id })
        assertEquals(listOf(sire.id), farm.api.searchParentCandidates(farm.stableId, farm.a.id, "Male", "Sheep").map { it.id })

        val v = farm.api.createAddition(farm.stableId, CreateAdditionRequest(farm.a.id, "Offspring", "2024-03-20"))
        val declared = farm.api.listDeclaredOffspring(farm.stableId, farm.a.id)
        // Only the two coded offspring are offered, each carrying its parents' codes.
        assertEquals(listOf("EL100000010101", "EL100000010102"), declared.map { it.code })
        assertEquals(listOf("EL100000019001", "EL100000019002"), listOf(declared[0].damCode, declared[0].sireCode))
        // toEntryInput turns each declared offspring into an entry for this addition, and both are
        // accepted.
        assertEquals(2, farm.api.bulkAddPendingEntries(farm.stableId, v.id, declared.map { it.toEntryInput(v) }).added)
        farm.api.submit(farm.stableId, v.id)
        farm.api.complete(farm.stableId, v.id)

        // EL1000000101 is a prefix that both offspring codes share and that neither parent's code
        // has.
        val born = farm.animalsApi.listByStable(farm.stableId, 1, 50, farm.a.id, false, "EL1000000101", AnimalSortBy.AnimalCode, false).items
        assertEquals(listOf("EL100000010101", "EL100000010102"), born.map { it.code })
        // Each born animal takes the registration's date as its birth date and the registration
        // entry's female as its dam.
        assertTrue(born.all { it.bornInOperation && it.damId == dam.id && it.birthDate == "2024-03-05" && it.entryMode == "Offspring" })
        assertTrue(farm.api.listDeclaredOffspring(farm.stableId, farm.a.id).isEmpty(), "added offspring are consumed")
    }

    @Test
    fun excelTemplateDownloadedFilledAndUploaded() = runBlocking<Unit> {
        val farm = newFarm(tag)
        val v = farm.api.createAddition(farm.stableId, CreateAdditionRequest(farm.a.id, "Purchase", "2024-01-10", "Ελλάδα", "EL33333333", "Πωλητής", transporterName = "Ιδίοις μέσοις"))
        var saved: Pair<ByteArray, String>? = null
        // The save callback receives the bytes and the file name; an empty snackbar list means the
        // download showed no error.
        val shown = snackbars { downloadAndSaveTemplate(farm.api, farm.stableId, v, { b, n -> saved = b to n }, "πρότυπο.xlsx", it, "x") }
        assertTrue(shown.isEmpty())
        val (template, name) = saved!!
        assertEquals("πρότυπο.xlsx", name)
        // The first worksheet's XML must hold the header text the test looks for.
        val sheet = zipEntry(template, "xl/worksheets/sheet1.xml")!!
        assertTrue("Κωδικός ζώου" in sheet)

        // Two good rows and one without a breed, as typed in a spreadsheet (a date as a day number).
        fun row(r: Int, vararg cells: String) = "<row r=\"$r\">" + cells.mapIndexed { i, c ->
            if (c.all { it.isDigit() }) "<c r=\"${'A' + i}$r\"><v>$c</v></c>" else "<c r=\"${'A' + i}$r\" t=\"inlineStr\"><is><t>$c</t></is></c>"
        }.joinToString("") + "</row>"
        // New rows go just before the closing sheetData tag, after the header in row 1. Row 2 is a
        // male goat whose birth date is the day number 45000, written as a numeric cell because it
        // is all digits and expected back as 2023-03-15. Row 3 is a female sheep with a text date,
        // and row 4 has an empty breed.
        val filled = sheet.replace("</sheetData>", row(2, "EL100000010201", "Αίγα", "Αρσενικό", "Σκοπέλου", "45000") +
            row(3, "EL100000010202", "Πρόβατο", "Θηλυκό", "Χίου", "2023-05-02") + row(4, "EL100000010203", "Πρόβατο", "Θηλυκό", "", "2023-05-02") + "</sheetData>")
        // Rebuilds the archive entry by entry, copying every part unchanged except the first
        // worksheet, which gets the filled XML.
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            ZipInputStream(ByteArrayInputStream(template)).use { src ->
                generateSequence { src.nextEntry }.forEach { e ->
                    val bytes = src.readBytes()
                    zip.putNextEntry(ZipEntry(e.name))
                    zip.write(if (e.name == "xl/worksheets/sheet1.xml") filled.encodeToByteArray() else bytes)
                    zip.closeEntry()
                }
            }
        }
        val summary = farm.api.uploadExcel(farm.stableId, v.id, "ζώα.xlsx", out.toByteArray())
        // Rows 2 and 3 are added and row 4 fails. The failure is reported with its sheet row
        // number and a single RaceRequired code.
        assertEquals(2 to 1, summary.added to summary.failed)
        assertEquals(4, summary.errors.single().row)
        assertEquals("RaceRequired", summary.errors.single().errors.single().code)
        val entries = farm.api.listPendingEntries(farm.stableId, v.id)
        // Entries come back in row order: the day number has become a date, and the Greek species
        // names have become Goat and Sheep.
        assertEquals(listOf("2023-03-15", "2023-05-02"), entries.map { it.birthDate })
        assertEquals(listOf("Goat", "Sheep"), entries.map { it.species })
        assertTrue(entries.all { it.acquisitionDate == "2024-01-10" && it.originBreederCode == "EL33333333" }, "empty cells take the addition's values")

        // Bytes that are not a zip archive are refused with an ApiException whose message names
        // Excel.
        val notExcel = assertFailsWith<ApiException> { farm.api.uploadExcel(farm.stableId, v.id, "x.xlsx", "όχι".encodeToByteArray()) }
        assertTrue("Excel" in notExcel.message.orEmpty())
    }

    @Test
    fun deathAndSaleRemovalsWithDatesAndUntaggedCounts() = runBlocking<Unit> {
        val farm = newFarm(tag)
        // Three animals in code order: a female, a male and another female.
        val (ewe, ram, lamb) = farm.animals(farm.a, entry("EL100000010301"), entry("EL100000010302", gender = "Male"), entry("EL100000010303"))

        // A death: the dialog sends no date; each animal gets one, today when taken in.
        var deathId = ""
        val submitting = mutableStateOf(true)
        val dialogError = mutableStateOf<String?>(null)
        var closed = false
        // The create callback keeps the new removal's id, and the final callback sets closed,
        // which the test expects after a successful submit.
        submitRemoval(
            submitting, dialogError, mutableStateOf<RemovalKind?>(RemovalKind.Death), mutableStateOf(RemovalDestination.Domestic), mutableStateOf("2024-05-01"),
            false, null, "", false, { farm.api.createRemoval(farm.stableId, it).id.also { id -> deathId = id } }, mutableStateOf(false),
            mutableStateOf(""), mutableStateOf(""), mutableStateOf(""), mutableStateOf(""), mutableStateOf(""), mutableStateOf(""), mutableStateOf(""),
            mutableStateOf("ΑΠ-77"), mutableStateOf(""), mutableStateOf(""), { closed = true },
        )
        assertTrue(closed)
        var death = farm.api.get(farm.stableId, deathId)
        // The details have no actionDate; on a death the dates sit on each animal.
        assertNull(death.removalDetails?.actionDate)
        val busyId = mutableStateOf<String?>(null)
        val actionError = mutableStateOf<String?>(null)
        coroutineScope {
            // ToggleAnimalAction builds the action and the trailing () runs it. The surrounding
            // coroutineScope returns only after any job launched in this has finished, so death is
            // already updated on the next line.
            ToggleAnimalAction(ewe, false, true, this, busyId, farm.api, farm.stableId, death, true, { death = it }, "x", actionError)()
        }
        assertEquals(today(), death.animals.single().actionDate)
        // Overrides the ewe's date; the registry check at the end expects removedAt to be this
        // 2024-06-02.
        saveVariationAction(farm.api, farm.stableId, death, ewe.id, "2024-06-02", { death = it }, "x", actionError)
        // Replaces the untagged counts with three male goats, using the same launch-and-wait
        // pattern.
        coroutineScope { SaveUntaggedReference(this, busyId, farm.api, farm.stableId, death, { death = it }, "x", actionError)(listOf(UntaggedCountItem("Goat", "Male", 3))) }
        assertNull(actionError.value)
        assertEquals("2024-06-02", death.animals.single().actionDate)
        assertEquals(3, death.removalDetails?.untaggedCounts?.single()?.count)
        submitVariation(farm.api, farm.stableId, death, { death = it }, "x", actionError)
        completeVariation(farm.api, farm.stableId, death, { death = it }, "x", actionError)
        assertEquals("Completed", death.status)

        // A sale to the EU with its buyer; its edit keeps the kind.
        var saleId = ""
        // A sale to the EU with buyer code, buyer name and destination country; the dialogError
        // check below shows the create went through.
        submitRemoval(
            submitting, dialogError, mutableStateOf<RemovalKind?>(RemovalKind.Sale), mutableStateOf(RemovalDestination.EuropeanUnion), mutableStateOf("2024-07-01"),
            false, null, "Μεταφορές ΑΕ", true, { farm.api.createRemoval(farm.stableId, it).id.also { id -> saleId = id } }, mutableStateOf(true),
            mutableStateOf(""), mutableStateOf(""), mutableStateOf("IT000123"), mutableStateOf("Azienda Rossi"), mutableStateOf("TR-9"), mutableStateOf("ΑΒΓ 1234"), mutableStateOf(""),
            mutableStateOf(""), mutableStateOf("Ιταλία"), mutableStateOf("ΕΔ-55"), {},
        )
        assertNull(dialogError.value)
        // Moves the sale date to 2024-07-03 while keeping Sale as the kind, so the registry later
        // shows that date.
        farm.api.updateRemovalDetails(farm.stableId, saleId, UpdateRemovalDetailsRequest("2024-07-03", true, destBreederName = "Azienda Rossi", destinationLide = "EuropeanUnion", destinationCountry = "Ιταλία"))
        var sale = farm.api.get(farm.stableId, saleId)
        coroutineScope {
            // With true, toggle adds an animal by id. Both the ram and the lamb are added, then
            // the action below, given true in second place, takes the lamb back out.
            toggle(true, this, busyId, farm.api, farm.stableId, sale, false, { sale = it }, "x", actionError, ram.id, false)
        }
        coroutineScope {
            toggle(true, this, busyId, farm.api, farm.stableId, sale, false, { sale = it }, "x", actionError, lamb.id, false)
        }
        coroutineScope { ToggleAnimalAction(lamb, true, true, this, busyId, farm.api, farm.stableId, sale, false, { sale = it }, "x", actionError)() }
        assertEquals(listOf(ram.id), sale.animals.map { it.animalId })
        farm.api.submit(farm.stableId, saleId)
        sale = farm.api.complete(farm.stableId, saleId)
        assertEquals(listOf("Sale", "EuropeanUnion", "Ιταλία"), sale.removalDetails!!.let { listOf(it.removalType, it.destinationRegion, it.destinationCountry) })

        // One unfiltered read of the whole registry, keyed by id, checks all three animals.
        val all = farm.animalsApi.listByStable(farm.stableId, 1, 50, null, null, null, AnimalSortBy.AnimalCode, false).items.associateBy { it.id }
        assertEquals(Triple(true, "2024-06-02", "Death"), all.getValue(ewe.id).let { Triple(it.isRemoved, it.removedAt, it.removalType) })
        assertEquals(Triple(true, "2024-07-03", "Sale"), all.getValue(ram.id).let { Triple(it.isRemoved, it.removedAt, it.removalType) })
        // The lamb was added and then taken out, so it stays in the registry.
        assertEquals(false, all.getValue(lamb.id).isRemoved)
    }

    @Test
    fun handoverMovesItsAnimalsToTheDestinationOperation() = runBlocking<Unit> {
        val farm = newFarm(tag)
        val (one, two) = farm.animals(farm.a, entry("EL100000010401"), entry("EL100000010402"))
        // The destination code EL20000002 is farm.b's operation code.
        var v = farm.api.createHandover(farm.stableId, CreateHandoverRequest(farm.a.id, "EL20000002", "Βλάχου Μαρία", "2024-08-01"))
        val busyId = mutableStateOf<String?>(null)
        val actionError = mutableStateOf<String?>(null)
        coroutineScope { toggle(true, this, busyId, farm.api, farm.stableId, v, { v = it }, "x", actionError, one.id, false) }
        coroutineScope { toggle(true, this, busyId, farm.api, farm.stableId, v, { v = it }, "x", actionError, two.id, false) }
        // Both animals are added and then the second is taken out, so only one moves.
        coroutineScope { AnimalToggleAction(two, true, this, busyId, farm.api, farm.stableId, v, { v = it }, "x", actionError)() }
        assertEquals(listOf(one.id), v.animals.map { it.animalId })
        submitVariation(farm.api, farm.stableId, v, { v = it }, "x", actionError)
        completeVariation(farm.api, farm.stableId, v, { v = it }, "x", actionError)
        assertNull(actionError.value)
        // After completion the remaining animal is listed under operation b.
        val byOp = farm.animalsApi.listByStable(farm.stableId, 1, 50, farm.b.id, false, null, AnimalSortBy.AnimalCode, false).items
        assertEquals(listOf("EL100000010401"), byOp.map { it.code })

        // The destination must be another operation of the stable.
        val refused = assertFailsWith<ApiException> { farm.api.createHandover(farm.stableId, CreateHandoverRequest(farm.a.id, "EL10000001", "x", "2024-08-01")) }
        assertTrue("διαφέρει" in refused.message.orEmpty())
    }

    @Test
    fun statusMovesAndTheMovesRefused() = runBlocking<Unit> {
        val farm = newFarm(tag)
        val (animal) = farm.animals(farm.a, entry("EL100000010501"))
        val actionError = mutableStateOf<String?>(null)
        var v = farm.api.createRemoval(farm.stableId, CreateRemovalRequest("Death"))

        // Each refused submit leaves its reason in actionError and v unchanged. actionError is
        // cleared before the next try, so each check sees only its own message.
        submitVariation(farm.api, farm.stableId, v, { v = it }, "x", actionError)
        assertTrue("τουλάχιστον ένα ζώο" in actionError.value.orEmpty(), "an empty removal can't be submitted")
        farm.api.addAnimal(farm.stableId, v.id, animal.id)
        actionError.value = null
        submitVariation(farm.api, farm.stableId, v, { v = it }, "x", actionError)
        assertTrue("ημερομηνία θανάτου" in actionError.value.orEmpty(), "a death needs every animal dated")
        // Once the animal is dated, the same submit goes through.
        farm.api.setAnimalActionDate(farm.stableId, v.id, animal.id, "2024-09-09")
        actionError.value = null
        submitVariation(farm.api, farm.stableId, v, { v = it }, "x", actionError)
        assertEquals("Submitted", v.status)

        // The edit is refused with an ApiException thrown by the API itself, not reported through
        // an action's error state.
        val edit = assertFailsWith<ApiException> { farm.api.setAnimalActionDate(farm.stableId, v.id, animal.id, "2024-09-10") }
        assertEquals(409, edit.status.value, "a submitted variation can't change")
        // Reverting a submitted variation makes it Pending again; a second revert is refused
        // because the variation is no longer submitted.
        revertToPendingVariation(farm.api, farm.stableId, v, { v = it }, "x", actionError)
        assertEquals("Pending", v.status)
        revertToPendingVariation(farm.api, farm.stableId, v, { v = it }, "x", actionError)
        assertTrue("υποβληθείσα" in actionError.value.orEmpty())
        actionError.value = null
        completeVariation(farm.api, farm.stableId, v, { v = it }, "x", actionError)
        assertTrue("υποβληθείσα" in actionError.value.orEmpty(), "only a submitted variation completes")

        // Cancel works from Pending; afterwards submit is refused, because it expects a pending
        // variation.
        cancelVariation(farm.api, farm.stableId, v, { v = it }, "x", actionError)
        assertEquals("Canceled", v.status)
        actionError.value = null
        submitVariation(farm.api, farm.stableId, v, { v = it }, "x", actionError)
        assertTrue("εκκρεμ" in actionError.value.orEmpty())

        // Without the approval right the owner submits but can't complete.
        val other = newFarm(tag, canApprove = false)
        // Untagged counts alone let this removal be submitted, as the counts test also shows.
        var w = other.api.createRemoval(other.stableId, CreateRemovalRequest("Death"))
        w = other.api.setRemovalUntaggedCounts(other.stableId, w.id, SetUntaggedCountsRequest(listOf(UntaggedCountItem("Sheep", "Male", 1))))
        submitVariation(other.api, other.stableId, w, { w = it }, "x", actionError)
        // An owner without the approval right is refused on complete, so the status stays
        // Submitted.
        completeVariation(other.api, other.stableId, w, { w = it }, "x", actionError)
        assertEquals("Submitted", w.status)
        assertTrue("δικαίωμα έγκρισης" in actionError.value.orEmpty())
    }

    @Test
    fun deletingFromTheListExceptCompleted() = runBlocking<Unit> {
        val farm = newFarm(tag)
        val state = ListState()
        // This canceled slaughter and the completed purchase that animals makes give the list two
        // variations.
        val canceled = farm.api.createRemoval(farm.stableId, CreateRemovalRequest("Slaughter", "2024-05-05", slaughterHouseName = "Σφαγεία Λάρισας"))
        farm.api.cancel(farm.stableId, canceled.id, "λάθος")
        val (animal) = farm.animals(farm.a, entry("EL100000010601"))
        state.load(farm)
        assertEquals(2, state.variations.value.size)

        // The canceled variation can be deleted, which leaves only the completed purchase after
        // the reload.
        state.delete(farm, canceled)
        assertNull(state.error.value)
        assertEquals(listOf("Completed"), state.variations.value.map { it.status })
        // Deleting the completed variation is refused with a shown error, and its animal stays in
        // the registry.
        state.delete(farm, state.variations.value.single())
        assertTrue("ολοκληρωμένη" in state.error.value.orEmpty())
        assertEquals(animal.code, farm.animalsApi.listByStable(farm.stableId, 1, 5, null, false, null, AnimalSortBy.AnimalCode, false).items.single().code)
    }

    /** The list's state holders, loaded and paged as the tab does. */
    private class ListState {
        /**
         * The same states the tab keeps. The filters start null, which lists every variation, and
         * pageIndex starts at 1.
         */
        val loading = mutableStateOf(false)
        val loadingMore = mutableStateOf(false)
        val error = mutableStateOf<String?>(null)
        val pageIndex = mutableStateOf(1)
        val hasMore = mutableStateOf(false)
        val type = mutableStateOf<VariationType?>(null)
        val status = mutableStateOf<VariationStatus?>(null)
        val additionSub = mutableStateOf<AdditionSubType?>(null)
        val removalSub = mutableStateOf<RemovalSubType?>(null)
        val variations = mutableStateOf<List<VariationDto>>(emptyList())
        val hasActive = mutableStateOf(false)
        val selected = mutableStateOf<VariationDto?>(null)

        /**
         * Loads again from the first page with the current filters and sets hasMore and hasActive.
         */
        suspend fun load(farm: Farm, pageSize: Int = 20) =
            reload(loading, error, pageIndex, hasMore, farm.api, farm.stableId, pageSize, type, status, additionSub, removalSub, variations, "x", hasActive)

        /**
         * Runs the tab's page collector and emits true; coroutineScope waits for the page load it
         * launches.
         */
        suspend fun more(farm: Farm, pageSize: Int = 20) = coroutineScope {
            VariationsTabPageCollector(this, hasMore, loadingMore, loading, pageIndex, farm.api, farm.stableId, pageSize, type, status, additionSub, removalSub, variations, "x", error).emit(true)
        }

        /**
         * Deletes the target, then reloads the list with a page size of 20 and the current
         * filters.
         */
        suspend fun delete(farm: Farm, target: VariationDto) = deleteVariationAndReload(
            farm.api, farm.stableId, target, selected, loading, error, pageIndex, hasMore, 20, type, status, additionSub, removalSub, variations, "x", hasActive,
        )
    }

    @Test
    fun listFiltersAndPagesWithHasMore() = runBlocking<Unit> {
        val farm = newFarm(tag)
        // Worked numbers: 21 removals, one canceled handover and one offspring addition make 23
        // variations. The first page of 20 leaves 3, so hasMore is true.
        repeat(21) { farm.api.createRemoval(farm.stableId, CreateRemovalRequest("Death")) }
        val handover = farm.api.createHandover(farm.stableId, CreateHandoverRequest(farm.a.id, "EL20000002", "Βλάχου Μαρία", "2024-08-01"))
        farm.api.cancel(farm.stableId, handover.id)
        farm.api.createAddition(farm.stableId, CreateAdditionRequest(farm.b.id, "Offspring", "2024-03-01"))

        val list = ListState()
        list.load(farm)
        assertEquals(20, list.variations.value.size)
        assertTrue(list.hasMore.value && list.hasActive.value)
        // The addition was made last, so it heads the list.
        assertEquals("Addition", list.variations.value.first().type, "newest first")
        // The second page brings the 3 left, pageIndex becomes 2 and hasMore becomes false; a
        // further call adds nothing.
        list.more(farm)
        assertEquals(23, list.variations.value.size)
        assertEquals(2 to false, list.pageIndex.value to list.hasMore.value)
        list.more(farm)
        assertEquals(23, list.variations.value.size, "nothing more to load")

        list.type.value = VariationType.Handover
        // The Handover filter finds only the canceled handover, and hasActive is false for that
        // list.
        list.load(farm)
        assertEquals(listOf(handover.id), list.variations.value.map { it.id })
        assertEquals(false, list.hasActive.value)
        list.type.value = VariationType.Removal
        list.removalSub.value = RemovalSubType.Death
        list.status.value = VariationStatus.Pending
        // All 21 death removals are pending; they fill a page of 20 with one left over, so hasMore
        // is true.
        list.load(farm)
        assertEquals(20 to true, list.variations.value.size to list.hasMore.value)
        list.removalSub.value = RemovalSubType.Sale
        // No sale removals exist, so the list comes back empty.
        list.load(farm)
        assertTrue(list.variations.value.isEmpty())
        list.type.value = VariationType.Addition
        list.removalSub.value = null
        list.additionSub.value = AdditionSubType.Offspring
        // removalSub is cleared before additions are filtered; only the offspring addition on
        // operation b matches.
        list.load(farm)
        assertEquals(listOf(farm.b.id), list.variations.value.map { it.operationId })
    }

    @Test
    fun untaggedCountsReplaceAndAreChecked() = runBlocking<Unit> {
        val farm = newFarm(tag)
        var v = farm.api.createRemoval(farm.stableId, CreateRemovalRequest("Slaughter", "2024-05-05", slaughterHouseCode = "ΣΦ-12"))
        suspend fun counts(vararg c: UntaggedCountItem) = farm.api.setRemovalUntaggedCounts(farm.stableId, v.id, SetUntaggedCountsRequest(c.toList()))
        // Worked case: 4 female sheep and 0 male goats store only the sheep line.
        v = counts(UntaggedCountItem("Sheep", "Female", 4), UntaggedCountItem("Goat", "Male", 0))
        assertEquals(listOf(UntaggedCountItem("Sheep", "Female", 4)), v.removalDetails?.untaggedCounts, "zero counts are left out")
        // A second call replaces the whole list instead of merging into it.
        v = counts(UntaggedCountItem("Goat", "Female", 2))
        assertEquals(listOf(UntaggedCountItem("Goat", "Female", 2)), v.removalDetails?.untaggedCounts, "the counts are replaced")
        // A negative count is refused, and so is the same species and gender given twice; each
        // refusal has its own message.
        assertTrue("αρνητικό" in assertFailsWith<ApiException> { counts(UntaggedCountItem("Goat", "Male", -1)) }.message.orEmpty())
        assertTrue("μία φορά" in assertFailsWith<ApiException> { counts(UntaggedCountItem("Goat", "Male", 1), UntaggedCountItem("Goat", "Male", 2)) }.message.orEmpty())
        assertEquals("Submitted", farm.api.submit(farm.stableId, v.id).status, "counts alone make a removal")
        // Once the removal is submitted its counts can no longer change, and the API answers 409.
        assertEquals(409, assertFailsWith<ApiException> { counts(UntaggedCountItem("Goat", "Male", 1)) }.status.value)
    }

    @Test
    fun documentsAreGeneratedAndDownloaded() = runBlocking<Unit> {
        val farm = newFarm(tag)
        val v = farm.api.createRemoval(farm.stableId, CreateRemovalRequest("Slaughter", "2024-05-05", slaughterHouseName = "Σφαγεία Λάρισας"))
        // Returns the new documents' ids, which must equal the variation's documents in the same
        // order.
        val ids = farm.api.generateDocuments(farm.stableId, v.id)
        val docs = farm.api.get(farm.stableId, v.id).documents
        assertEquals(ids, docs.map { it.id })
        // Each name is any text, then " - " and the Greek word for slaughter, then a yyyy-MM-dd
        // date and .xlsx.
        assertTrue(docs.all { it.fileName.matches(Regex(".+ - Σφαγή - \\d{4}-\\d{2}-\\d{2}\\.xlsx")) })
        val bytes = farm.api.downloadDocument(farm.stableId, v.id, ids.first())
        // The downloaded file's first sheet carries the slaughterhouse name given when the removal
        // was created.
        assertTrue("Σφαγεία Λάρισας" in zipEntry(bytes, "xl/worksheets/sheet1.xml").orEmpty())
    }
}
