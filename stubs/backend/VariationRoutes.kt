// Part of the stand-in for the AMS backend server, which can't be had here: a stable's variations
// (api/stables/{id}/variations): additions with their animal entries, removals and handovers with
// their animals, the Pending -> Submitted -> Completed (or Canceled) workflow, and what completing
// one does to the stable's animals (state.animals). Also the Excel template and its upload, the
// generated documents, declared offspring and parent candidates.
package stubs.backend

import io.ktor.http.ContentDisposition
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.PartData
import io.ktor.http.content.forEachPart
import io.ktor.server.application.ApplicationCall
import io.ktor.server.request.receiveMultipart
import io.ktor.server.response.header
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.server.routing.Route
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.route
import io.ktor.utils.io.toByteArray
import java.time.Instant
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong
import kotlinx.io.readByteArray
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import alsarix.admin.network.AddVariationAnimalRequest
import alsarix.admin.network.AdditionDetailsDto
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.AnimalEntryInput
import alsarix.admin.network.AnimalTagDto
import alsarix.admin.network.BulkAddSummaryDto
import alsarix.admin.network.BulkRowErrorDto
import alsarix.admin.network.CreateAdditionRequest
import alsarix.admin.network.CreateHandoverRequest
import alsarix.admin.network.CreateRemovalRequest
import alsarix.admin.network.DeclaredOffspringDto
import alsarix.admin.network.HandoverDetailsDto
import alsarix.admin.network.OperationDto
import alsarix.admin.network.ParentPickDto
import alsarix.admin.network.PendingAnimalEntryDto
import alsarix.admin.network.RemovalDetailsDto
import alsarix.admin.network.SetAnimalActionDateRequest
import alsarix.admin.network.SetUntaggedCountsRequest
import alsarix.admin.network.UpdateAdditionDetailsRequest
import alsarix.admin.network.UpdateHandoverDetailsRequest
import alsarix.admin.network.UpdateRemovalDetailsRequest
import alsarix.admin.network.ValidationFieldErrorDto
import alsarix.admin.network.VariationAnimalDto
import alsarix.admin.network.VariationDocumentSummaryDto
import alsarix.admin.network.VariationDto

/** One animal entry of an addition, as sent (trimmed). */
class StoredEntry(val id: String, var input: AnimalEntryInput)

/** A generated document of a variation. */
class StoredDocument(val id: String, val fileName: String, val contentType: String, val bytes: ByteArray)

/** A stored variation; every change to it happens while holding its lock (synchronized on it). */
class StoredVariation(val id: String, val stableId: String, val type: String, val operationId: String?) {
    val seq = sequence.incrementAndGet()
    val createdAt: String = Instant.now().toString()
    var status = "Pending"
    var addition: AdditionDetailsDto? = null
    var removal: RemovalDetailsDto? = null
    var handover: HandoverDetailsDto? = null
    /** animalId -> its own action date (a death date), in the order they were taken in. */
    val animals = LinkedHashMap<String, String?>()
    val entries = mutableListOf<StoredEntry>()
    var documents: List<StoredDocument> = emptyList()
    var cancelReason: String? = null

    fun dto() = VariationDto(
        id, operationId, type, status, createdAt, addition, removal, handover,
        documents.map { VariationDocumentSummaryDto(it.id, it.fileName, it.contentType) },
        animals.map { (k, v) -> VariationAnimalDto(k, v) },
    )

    private companion object {
        val sequence = AtomicLong()
    }
}

/** The refusal of an entry: the message and the checks it fails. */
@Serializable
private class EntryRefusal(val error: String, val errors: List<ValidationFieldErrorDto>)

private val SPECIES = setOf("Sheep", "Goat")
private val GENDERS = setOf("Female", "Male")
private val ADDITION_TYPES = setOf("Purchase", "Offspring", "InitialPopulation")
private val REMOVAL_KINDS = setOf("Death", "Slaughter", "Sale")
private val REGIONS = setOf("Domestic", "EuropeanUnion", "ThirdCountry")
private val TAG_TYPES = setOf("OldEar", "ElectronicEar", "ElectronicBall")
private val ELECTRONIC = setOf("ElectronicEar", "ElectronicBall")
private val SCHEMAS = setOf("SchemaA", "SchemaB", "SchemaC")
private val CATEGORIES = setOf("AdultOver6Months", "YoungUnder6Months", "FromEUMember", "FromThirdCountry", "EarMalformation")
private val ACTIVE = setOf("Pending", "Submitted")
private val animalCodeFormat = Regex("[A-Z]{2}\\d{6,14}")
private val greekBreederCode = Regex("EL\\d{8}")

private fun date(s: String?): LocalDate? = s?.let { runCatching { LocalDate.parse(it.trim().take(10)) }.getOrNull() }

private fun OperationDto.name() = "$lastName $firstName".trim()

private fun typeLabel(v: StoredVariation): String = when (v.type) {
    "Addition" -> when (v.addition?.additionType) { "Purchase" -> "Αγορά"; "Offspring" -> "Γέννηση"; else -> "Αρχικός πληθυσμός" }
    "Removal" -> when (v.removal?.removalType) { "Death" -> "Θάνατος"; "Slaughter" -> "Σφαγή"; else -> "Πώληση" }
    else -> "Παράδοση"
}

private fun speciesLabel(s: String?) = when (s) { "Sheep" -> "Πρόβατο"; "Goat" -> "Αίγα"; else -> s.orEmpty() }
private fun genderLabel(g: String?) = when (g) { "Female" -> "Θηλυκό"; "Male" -> "Αρσενικό"; else -> g.orEmpty() }

private fun BackendState.canApprove(user: User, stable: Stable): Boolean =
    (if (stable.ownerUserId == user.id) stable.owner else grants[user.id to stable.id])?.canApproveVariations == true

private fun Stable.operation(id: String?): OperationDto? = synchronized(operationList) { operationList.firstOrNull { it.id == id } }
private fun Stable.operationByCode(code: String?): OperationDto? =
    code?.trim()?.uppercase()?.let { c -> synchronized(operationList) { operationList.firstOrNull { it.breederCode == c } } }

// ---- details ---------------------------------------------------------------------------------

private fun additionProblem(type: String, d: AdditionDetailsDto): String? {
    return when {
        type !in ADDITION_TYPES -> "Άγνωστος τύπος προσθήκης."
        type != "InitialPopulation" && d.acquisitionDate.isNullOrBlank() -> "Η ημερομηνία είναι υποχρεωτική."
        d.acquisitionDate != null && date(d.acquisitionDate) == null -> "Μη έγκυρη ημερομηνία."
        d.acquisitionDate != null && date(d.acquisitionDate)!!.isAfter(LocalDate.now()) -> "Η ημερομηνία δεν μπορεί να είναι μελλοντική."
        type == "Purchase" && (d.originBreederCode.isNullOrBlank() || d.originBreederName.isNullOrBlank()) ->
            "Ο κωδικός και το όνομα του πωλητή είναι υποχρεωτικά για αγορά."
        type == "Purchase" && d.originBreederCode!!.uppercase().startsWith("EL") && !d.originBreederCode.uppercase().matches(greekBreederCode) ->
            "Ο κωδικός εκμετάλλευσης πωλητή πρέπει να είναι EL και 8 ψηφία."
        type == "Purchase" && d.transporterName.isNullOrBlank() -> "Ο μεταφορέας είναι υποχρεωτικός για αγορά."
        type == "Purchase" && d.originCountry.isNullOrBlank() -> "Η χώρα προέλευσης είναι υποχρεωτική."
        else -> null
    }
}

private fun additionDetails(
    type: String, acquisitionDate: String?, originCountry: String?, originBreederCode: String?, originBreederName: String?,
    moreThan65: Boolean, transporterId: String?, transporterCode: String?, transporterName: String?, transporterVehicle: String?,
    state: BackendState,
): AdditionDetailsDto {
    // A picked transporter fills what was left empty from the catalogue.
    val picked = transporterId?.takeIf { it.isNotBlank() }?.let { id -> state.reference.transporterLookups().find { it.id == id } }
    return AdditionDetailsDto(
        additionType = type,
        acquisitionDate = acquisitionDate?.trim()?.take(10)?.ifBlank { null },
        originCountry = originCountry?.trim()?.ifBlank { null } ?: if (type == "Purchase") null else "Ελλάδα",
        originBreederCode = originBreederCode?.trim()?.uppercase()?.ifBlank { null },
        originBreederName = originBreederName?.trim()?.ifBlank { null },
        transporterId = picked?.id,
        transporterName = transporterName?.trim()?.ifBlank { null } ?: picked?.name,
        transporterCode = transporterCode?.trim()?.ifBlank { null } ?: picked?.licenseCode,
        transporterVehicleNumber = transporterVehicle?.trim()?.ifBlank { null } ?: picked?.defaultVehicleNumber,
        moreThanSixtyFiveKilometers = moreThan65,
    )
}

private fun removalDetails(
    kind: String, actionDate: String?, moreThan65Km: Boolean, slaughterHouseCode: String?, slaughterHouseName: String?,
    destBreederCode: String?, destBreederName: String?, transporterCode: String?, transporterName: String?, transporterVehicle: String?,
    merchantCode: String?, cremationCode: String?, destinationLide: String?, destinationCountry: String?, movementDocNumber: String?,
    untagged: List<alsarix.admin.network.UntaggedCountItem>,
): RemovalDetailsDto {
    val death = kind == "Death"
    fun String?.clean() = this?.trim()?.ifBlank { null }
    return RemovalDetailsDto(
        removalType = kind,
        actionDate = if (death) null else actionDate.clean()?.take(10),
        slaughterHouseName = slaughterHouseName.clean(),
        slaughterHouseCode = slaughterHouseCode.clean(),
        merchantCode = merchantCode.clean(),
        destinationBreederName = destBreederName.clean(),
        destinationBreederCode = destBreederCode.clean()?.uppercase(),
        destinationRegion = if (death) null else destinationLide.clean(),
        destinationCountry = if (death || destinationLide == "Domestic") null else destinationCountry.clean(),
        movementDocumentNumber = movementDocNumber.clean(),
        transporterName = transporterName.clean(),
        transporterCode = transporterCode.clean(),
        transporterVehicleNumber = transporterVehicle.clean(),
        cremationCode = cremationCode.clean(),
        moreThanSixtyFiveKilometers = !death && moreThan65Km,
        untaggedCounts = untagged,
    )
}

private fun removalProblem(d: RemovalDetailsDto): String? {
    val day = date(d.actionDate)
    return when {
        d.removalType !in REMOVAL_KINDS -> "Άγνωστος τύπος αφαίρεσης."
        d.removalType == "Death" -> null
        d.actionDate == null -> "Η ημερομηνία ενέργειας είναι υποχρεωτική."
        day == null -> "Μη έγκυρη ημερομηνία ενέργειας."
        day.isAfter(LocalDate.now()) -> "Η ημερομηνία ενέργειας δεν μπορεί να είναι μελλοντική."
        d.destinationRegion != null && d.destinationRegion !in REGIONS -> "Άγνωστος προορισμός."
        d.destinationRegion != null && d.destinationRegion != "Domestic" && d.destinationCountry == null -> "Η χώρα προορισμού είναι υποχρεωτική εκτός Ελλάδας."
        d.removalType == "Slaughter" && d.slaughterHouseName == null && d.slaughterHouseCode == null -> "Συμπληρώστε το σφαγείο (όνομα ή κωδικό)."
        d.removalType == "Sale" && d.destinationBreederCode == null && d.destinationBreederName == null && d.merchantCode == null ->
            "Συμπληρώστε τον αγοραστή ή τον κωδικό εμπόρου."
        else -> null
    }
}

private fun handoverProblem(stable: Stable, sourceId: String?, d: HandoverDetailsDto): String? {
    val day = date(d.actionDate)
    val dest = stable.operationByCode(d.destinationBreederCode)
    return when {
        stable.operation(sourceId) == null -> "Η εκμετάλλευση προέλευσης δεν βρέθηκε."
        dest == null -> "Δεν υπάρχει εκμετάλλευση με κωδικό ${d.destinationBreederCode} σε αυτόν τον στάβλο."
        dest.id == sourceId -> "Η εκμετάλλευση προορισμού πρέπει να διαφέρει από την προέλευση."
        day == null -> "Μη έγκυρη ημερομηνία παράδοσης."
        day.isAfter(LocalDate.now()) -> "Η ημερομηνία παράδοσης δεν μπορεί να είναι μελλοντική."
        else -> null
    }
}

// ---- entries ---------------------------------------------------------------------------------

/** The entry as stored: text trimmed, the code upper-cased, blanks as none. */
private fun AnimalEntryInput.clean() = copy(
    animalCode = animalCode.trim().uppercase(),
    species = species.trim(), gender = gender.trim(), raceId = raceId.trim(), birthDate = birthDate.trim().take(10),
    leftEarTagType = leftEarTagType?.trim()?.ifBlank { null }, leftEarTagSchema = leftEarTagSchema?.trim()?.ifBlank { null },
    rightEarTagType = rightEarTagType?.trim()?.ifBlank { null }, rightEarTagSchema = rightEarTagSchema?.trim()?.ifBlank { null },
    originCountry = originCountry.trim(), originBreederCode = originBreederCode?.trim()?.uppercase()?.ifBlank { null },
    acquisitionDate = acquisitionDate.trim().take(10), tagDate = tagDate?.trim()?.take(10)?.ifBlank { null },
    damCode = damCode?.trim()?.uppercase()?.ifBlank { null }, sireCode = sireCode?.trim()?.uppercase()?.ifBlank { null },
    sourceOffspringCode = sourceOffspringCode?.trim()?.uppercase()?.ifBlank { null }, category = category?.trim()?.ifBlank { null },
)

/**
 * The checks [e] fails in addition [v] now, against its other entries (all but [selfId]), the
 * stable's other active additions and its registry. Field names and codes are the ones the app's
 * entry labels know.
 */
internal fun entryErrors(state: BackendState, stable: Stable, v: StoredVariation, e: AnimalEntryInput, selfId: String?): List<ValidationFieldErrorDto> {
    val out = mutableListOf<ValidationFieldErrorDto>()
    fun add(field: String, code: String) { out += ValidationFieldErrorDto(field, code) }
    val today = LocalDate.now()
    val code = e.animalCode
    if (code.isEmpty()) add("AnimalCode", "AnimalCodeRequired")
    else if (!code.matches(animalCodeFormat)) add("AnimalCode", "AnimalCodeFormat")
    else {
        val opCode = stable.operation(v.operationId)?.breederCode
        if (v.addition?.additionType == "Offspring" && opCode != null && !code.startsWith(opCode)) add("AnimalCode", "AnimalCodeDoesNotMatchOperation")
        if (v.entries.any { it.id != selfId && it.input.animalCode == code }) add("AnimalCode", "DuplicateInSameVariation")
        val otherActive = state.variations.values.filter { it.stableId == stable.id && it.id != v.id && it.type == "Addition" && it.status in ACTIVE }
        if (otherActive.any { o -> synchronized(o) { o.entries.any { it.input.animalCode == code } } }) add("AnimalCode", "DuplicateInOtherPendingVariation")
        if (state.animalsOf(stable.id).any { !it.isRemoved && it.code == code }) add("AnimalCode", "DuplicateInRegistry")
    }
    when {
        e.species.isEmpty() -> add("Species", "SpeciesRequired")
        e.species !in SPECIES -> add("Species", "InvalidSpecies")
    }
    when {
        e.gender.isEmpty() -> add("Gender", "GenderRequired")
        e.gender !in GENDERS -> add("Gender", "InvalidGender")
    }
    when {
        e.raceId.isEmpty() -> add("RaceId", "RaceRequired")
        races.none { it.id == e.raceId && it.species == e.species } -> add("RaceId", "RaceNotFound")
    }
    val birth = date(e.birthDate)
    when {
        e.birthDate.isEmpty() -> add("BirthDate", "BirthDateRequired")
        birth == null -> add("BirthDate", "InvalidDate")
        birth.isAfter(today) -> add("BirthDate", "BirthDateInFuture")
    }
    val acquired = date(e.acquisitionDate)
    when {
        e.acquisitionDate.isEmpty() -> add("AcquisitionDate", "AcquisitionDateRequired")
        acquired == null -> add("AcquisitionDate", "InvalidDate")
        acquired.isAfter(today) -> add("AcquisitionDate", "AcquisitionDateInFuture")
    }
    if (birth != null && acquired != null && birth.isAfter(acquired)) add("BirthDate", "BirthDateAfterAcquisition")
    e.tagDate?.let { t ->
        val tagged = date(t)
        when {
            tagged == null -> add("TagDate", "InvalidDate")
            tagged.isAfter(today) -> add("TagDate", "TagDateInFuture")
            birth != null && tagged.isBefore(birth) -> add("TagDate", "TagDateBeforeBirth")
        }
    }
    if (e.originCountry.isEmpty()) add("OriginCountry", "OriginCountryRequired")
    e.category?.let { c ->
        val months = if (birth != null && acquired != null) ChronoUnit.MONTHS.between(birth, acquired) else null
        when {
            c !in CATEGORIES -> add("Category", "CategoryRequired")
            c == "YoungUnder6Months" && months != null && months >= 6 -> add("Category", "AgeMismatchYoung")
            c == "AdultOver6Months" && months != null && months < 6 -> add("Category", "AgeMismatchAdult")
        }
    }
    // An animal not tagged yet (no tag and no tag date) is checked for its tags when it is tagged.
    val left = e.leftEarTagType
    val right = e.rightEarTagType
    if (left != null || right != null || e.tagDate != null) {
        when (e.category) {
            "YoungUnder6Months" -> {
                if (left != null) add("LeftEarTagType", "LeftEarMustBeEmpty")
                if (right == null) add("RightEarTagType", "RightEarRequired") else if (right != "OldEar") add("RightEarTagType", "RightEarMustBeType1")
            }
            "EarMalformation" -> {
                if (right != "ElectronicBall") add("RightEarTagType", "RightEarMustBeBolus")
                if (left != null && left != "OldEar") add("LeftEarTagType", "LeftEarMustBeType1")
            }
            else -> {
                if (left == null) add("LeftEarTagType", "LeftEarRequired") else if (left != "OldEar") add("LeftEarTagType", "LeftEarMustBeType1")
                if (right == null) add("RightEarTagType", "RightEarRequired") else if (right !in ELECTRONIC) add("RightEarTagType", "RightEarMustBeElectronicOrBolus")
            }
        }
        if (left == "OldEar" && e.leftEarTagSchema !in SCHEMAS) add("LeftEarTagSchema", "LeftEarSchemaRequired")
        if (right == "OldEar" && e.rightEarTagSchema !in SCHEMAS) add("RightEarTagSchema", "RightEarSchemaRequired")
    }
    return out
}

private fun StoredEntry.dto(errors: List<ValidationFieldErrorDto>) = input.run {
    PendingAnimalEntryDto(
        id, animalCode, species, gender, raceId, races.firstOrNull { it.id == raceId }?.name, birthDate,
        leftEarTagType, leftEarTagSchema, rightEarTagType, rightEarTagSchema, originCountry, originBreederCode, acquisitionDate,
        tagDate, damCode, sireCode, sourceOffspringCode, category, errors,
    )
}

/** Adds [inputs] one by one; a row that fails a check is left out and reported with its number (from 1). */
private fun bulkAdd(state: BackendState, stable: Stable, v: StoredVariation, inputs: List<AnimalEntryInput>, firstRow: Int = 1): BulkAddSummaryDto =
    synchronized(v) {
        val refused = mutableListOf<BulkRowErrorDto>()
        inputs.forEachIndexed { i, raw ->
            val e = raw.clean()
            val errors = entryErrors(state, stable, v, e, null)
            if (errors.isEmpty()) v.entries += StoredEntry(UUID.randomUUID().toString(), e)
            else refused += BulkRowErrorDto(i + firstRow, e.animalCode.ifBlank { null }, errors)
        }
        BulkAddSummaryDto(inputs.size - refused.size, refused.size, refused)
    }

// ---- the Excel template ----------------------------------------------------------------------

private val templateColumns = listOf(
    "Κωδικός ζώου", "Είδος", "Φύλο", "Φυλή", "Ημ. γέννησης", "Αριστερό ενώτιο", "Σχήμα αριστερού", "Δεξί ενώτιο", "Σχήμα δεξιού",
    "Χώρα προέλευσης", "Κωδικός εκμετάλλευσης προέλευσης", "Ημ. απόκτησης", "Ημ. σήμανσης", "Κωδικός μητέρας", "Κωδικός πατέρα", "Κατηγορία",
)

private fun template(v: StoredVariation): ByteArray {
    val d = v.addition
    val help = listOf(
        listOf("Συμπληρώστε μία γραμμή ανά ζώο στο φύλλο «Ζώα», από τη 2η γραμμή. Οι ημερομηνίες ως ΕΕΕΕ-ΜΜ-ΗΗ ή ΗΗ/ΜΜ/ΕΕΕΕ."),
        listOf("Είδος", "Πρόβατο (Sheep) ή Αίγα (Goat)"),
        listOf("Φύλο", "Θηλυκό (Female) ή Αρσενικό (Male)"),
        listOf("Φυλή", races.joinToString(", ") { "${it.name} (${speciesLabel(it.species)})" }),
        listOf("Ενώτια", "OldEar (συμβατικό), ElectronicEar (ηλεκτρονικό), ElectronicBall (βώλος) ή κενό αν δεν έχει σημανθεί"),
        listOf("Σχήμα", "SchemaA, SchemaB ή SchemaC (μόνο για συμβατικό ενώτιο)"),
        listOf("Κατηγορία (προαιρετική)", CATEGORIES.joinToString(", ")),
        listOf("Κενή χώρα προέλευσης", d?.originCountry ?: "Ελλάδα"),
        listOf("Κενός κωδικός προέλευσης", d?.originBreederCode.orEmpty()),
        listOf("Κενή ημ. απόκτησης", d?.acquisitionDate.orEmpty()),
    )
    return writeXlsx(listOf(Sheet("Ζώα", listOf(templateColumns)), Sheet("Οδηγίες", help)))
}

private fun pick(text: String, vararg pairs: Pair<String, String>): String =
    pairs.firstOrNull { (label, value) -> text.equals(label, ignoreCase = true) || text.equals(value, ignoreCase = true) }?.second ?: text

/** The rows of a filled template as entries; empty cells take the addition's defaults. Null if it isn't the template. */
private fun parseTemplate(v: StoredVariation, rows: List<List<String>>): List<AnimalEntryInput>? {
    val header = rows.firstOrNull() ?: return null
    val at = templateColumns.map { name -> header.indexOfFirst { it.trim().equals(name, ignoreCase = true) } }
    if (at[0] < 0) return null
    val d = v.addition
    return rows.drop(1).filter { r -> r.any { it.isNotBlank() } }.map { r ->
        fun cell(i: Int) = at[i].takeIf { it >= 0 }?.let { r.getOrNull(it) }?.trim().orEmpty()
        val species = pick(cell(1), "Πρόβατο" to "Sheep", "Αίγα" to "Goat")
        val race = cell(3)
        AnimalEntryInput(
            animalCode = cell(0),
            species = species,
            gender = pick(cell(2), "Θηλυκό" to "Female", "Αρσενικό" to "Male"),
            raceId = races.firstOrNull { it.id.equals(race, true) || (it.name.norm() == race.norm() && it.species == species) }?.id ?: race,
            birthDate = cellDate(cell(4)).orEmpty(),
            leftEarTagType = cell(5).ifBlank { null },
            leftEarTagSchema = cell(6).ifBlank { null },
            rightEarTagType = cell(7).ifBlank { null },
            rightEarTagSchema = cell(8).ifBlank { null },
            originCountry = cell(9).ifBlank { d?.originCountry ?: "Ελλάδα" },
            originBreederCode = cell(10).ifBlank { d?.originBreederCode },
            acquisitionDate = cellDate(cell(11)) ?: d?.acquisitionDate ?: "",
            tagDate = cellDate(cell(12)),
            damCode = cell(13).ifBlank { null },
            sireCode = cell(14).ifBlank { null },
            category = cell(15).ifBlank { null },
        )
    }
}

// ---- documents -------------------------------------------------------------------------------

private fun documents(state: BackendState, stable: Stable, v: StoredVariation): List<StoredDocument> {
    val label = typeLabel(v)
    val day = v.createdAt.take(10)
    val op = stable.operation(v.operationId)
    val statusLabel = when (v.status) { "Pending" -> "Εκκρεμής"; "Submitted" -> "Υποβλήθηκε"; "Completed" -> "Ολοκληρώθηκε"; else -> "Ακυρώθηκε" }
    val facts = mutableListOf(
        listOf("Στάβλος", stable.details.name),
        listOf("Μεταβολή", when (v.type) { "Addition" -> "Προσθήκη"; "Removal" -> "Αφαίρεση"; else -> "Παράδοση" } + " · " + label),
        listOf("Κατάσταση", statusLabel),
        listOf("Δημιουργήθηκε", day),
    )
    op?.let { facts += listOf("Εκμετάλλευση", it.label()) }
    v.addition?.let { a ->
        facts += listOf("Ημερομηνία", a.acquisitionDate.orEmpty())
        a.originCountry?.let { facts += listOf("Χώρα προέλευσης", it) }
        a.originBreederCode?.let { facts += listOf("Κωδικός πωλητή", it) }
        a.originBreederName?.let { facts += listOf("Πωλητής", it) }
        a.transporterName?.let { facts += listOf("Μεταφορέας", listOfNotNull(it, a.transporterCode, a.transporterVehicleNumber).joinToString(" · ")) }
    }
    v.removal?.let { r ->
        r.actionDate?.let { facts += listOf("Ημερομηνία", it) }
        r.slaughterHouseName?.let { facts += listOf("Σφαγείο", listOfNotNull(it, r.slaughterHouseCode).joinToString(" · ")) }
        r.destinationBreederName?.let { facts += listOf("Αγοραστής", listOfNotNull(it, r.destinationBreederCode).joinToString(" · ")) }
        r.destinationRegion?.let { facts += listOf("Προορισμός", listOfNotNull(it, r.destinationCountry).joinToString(" · ")) }
        r.untaggedCounts.forEach { facts += listOf("Χωρίς ατομικό αριθμό", "${speciesLabel(it.species)} · ${genderLabel(it.gender)}: ${it.count}") }
    }
    v.handover?.let { h ->
        facts += listOf("Προορισμός", listOfNotNull(h.destinationOperationName, h.destinationBreederCode).joinToString(" · "))
        facts += listOf("Ημερομηνία", h.actionDate)
    }
    val animalRows = if (v.type == "Addition") {
        listOf(listOf("Κωδικός", "Είδος", "Φύλο", "Φυλή", "Γέννηση", "Απόκτηση")) + v.entries.map { e ->
            e.input.run { listOf(animalCode, speciesLabel(species), genderLabel(gender), races.firstOrNull { it.id == raceId }?.name ?: raceId, birthDate, acquisitionDate) }
        }
    } else {
        listOf(listOf("Κωδικός", "Είδος", "Φύλο", "Γέννηση", "Ημερομηνία ενέργειας")) + v.animals.map { (id, actionDate) ->
            val a = state.animals[id]?.dto
            listOf(a?.code ?: id, speciesLabel(a?.species), genderLabel(a?.gender), a?.birthDate.orEmpty(), actionDate ?: v.removal?.actionDate ?: v.handover?.actionDate.orEmpty())
        }
    }
    return listOf(
        StoredDocument(UUID.randomUUID().toString(), "Δήλωση μεταβολής - $label - $day.xlsx", XLSX_CONTENT_TYPE, writeXlsx(listOf(Sheet("Δήλωση", facts)))),
        StoredDocument(UUID.randomUUID().toString(), "Κατάλογος ζώων - $label - $day.xlsx", XLSX_CONTENT_TYPE, writeXlsx(listOf(Sheet("Ζώα", animalRows)))),
    )
}

// ---- declared offspring and parents ----------------------------------------------------------

/**
 * The offspring the stable's birth registrations declare for [operationId] that are still to be
 * added: with a code, available and not consumed. A registration is kept (Stable.birthRegistrations)
 * as `{date, entries: [{animalId (the dam), sireId?, parturitionDateOverride?, offspring: [{code?, gender,
 * available, consumed}]}]}`; species and breed come from the dam.
 */
fun declaredOffspring(state: BackendState, stable: Stable, operationId: String?): List<DeclaredOffspringDto> {
    val regs = synchronized(stable.birthRegistrations) { stable.birthRegistrations.toList() }
    return regs.flatMap { reg ->
        val regDate = reg["date"]?.jsonPrimitive?.contentOrNull.orEmpty()
        (reg["entries"] as? JsonArray).orEmpty().flatMap { entryEl ->
            val entry = entryEl.jsonObject
            val dam = entry["animalId"]?.jsonPrimitive?.contentOrNull?.let { state.animals[it]?.dto }
            val sire = entry["sireId"]?.jsonPrimitive?.contentOrNull?.let { state.animals[it]?.dto }
            val born = entry["parturitionDateOverride"]?.jsonPrimitive?.contentOrNull ?: regDate
            if (dam == null || (operationId != null && dam.operationId != operationId)) emptyList()
            else (entry["offspring"] as? JsonArray).orEmpty().mapNotNull { o ->
                val obj = o.jsonObject
                val code = obj["code"]?.jsonPrimitive?.contentOrNull?.trim()?.uppercase()?.ifBlank { null }
                val available = obj["available"]?.jsonPrimitive?.booleanOrNull ?: true
                val consumed = obj["consumed"]?.jsonPrimitive?.booleanOrNull ?: false
                if (code == null || !available || consumed) null
                else DeclaredOffspringDto(
                    code, obj["gender"]?.jsonPrimitive?.contentOrNull ?: "Female", dam.species, dam.code, dam.name, sire?.code,
                    born.take(10), dam.raceId, dam.raceName,
                )
            }
        }
    }.sortedBy { it.code }
}

/** Marks the offspring with [codes] consumed in the stable's birth registrations. */
private fun consumeOffspring(stable: Stable, codes: Set<String>) {
    if (codes.isEmpty()) return
    synchronized(stable.birthRegistrations) {
        stable.birthRegistrations.replaceAll { reg ->
            val entries = (reg["entries"] as? JsonArray) ?: return@replaceAll reg
            JsonObject(reg + ("entries" to JsonArray(entries.map { e ->
                val obj = e.jsonObject
                val offspring = (obj["offspring"] as? JsonArray) ?: return@map e
                JsonObject(obj + ("offspring" to JsonArray(offspring.map { o ->
                    val code = o.jsonObject["code"]?.jsonPrimitive?.contentOrNull?.trim()?.uppercase()
                    if (code in codes) JsonObject(o.jsonObject + ("consumed" to JsonPrimitive(true))) else o
                })))
            })))
        }
    }
}

/** Alive animals of the stable to pick as a parent: females for a dam, males for a sire, of the species, matching the query. */
suspend fun ApplicationCall.respondParentCandidates(state: BackendState) {
    val stable = visibleStable(state) ?: return
    val q = request.queryParameters
    val gender = q["gender"].orEmpty()
    val species = q["species"].orEmpty()
    if (gender !in GENDERS || species !in SPECIES) return fail(HttpStatusCode.BadRequest, "Μη έγκυρο φύλο ή είδος.")
    val query = q["query"]?.trim()?.norm()?.ifBlank { null }
    val limit = q["limit"]?.toIntOrNull()?.coerceIn(1, 200) ?: 20
    respond(
        state.animalsOf(stable.id)
            .filter { !it.isRemoved && it.gender == gender && it.species == species }
            .filter { a -> query == null || listOfNotNull(a.code, a.electronicCode, a.name).any { query in it.norm() } }
            .sortedBy { it.code ?: "" }
            .take(limit)
            .map { ParentPickDto(it.id, it.code, it.name, it.species, it.raceName, it.birthDate) },
    )
}

// ---- completing ------------------------------------------------------------------------------

private fun tag(type: String?, schema: String?, code: String) =
    type?.let { AnimalTagDto(code = code, type = it, status = "Active", schemaType = schema) }

/** Why [v] can't be completed now, or null. Runs with v locked. */
private fun completeProblem(state: BackendState, stable: Stable, v: StoredVariation): String? {
    val alive = state.animalsOf(stable.id).filter { !it.isRemoved }.associateBy { it.id }
    return when (v.type) {
        "Addition" -> if (v.entries.none { entryErrors(state, stable, v, it.input, it.id).isEmpty() }) "Η προσθήκη δεν έχει έγκυρες καταχωρήσεις ζώων." else null
        "Removal" -> v.animals.keys.firstOrNull { it !in alive }?.let { "Ένα από τα ζώα της αφαίρεσης δεν είναι πλέον ζωντανό στον στάβλο." }
        else -> when {
            stable.operationByCode(v.handover?.destinationBreederCode) == null -> "Η εκμετάλλευση προορισμού δεν υπάρχει πλέον."
            v.animals.keys.any { alive[it]?.operationId != v.operationId } -> "Ένα από τα ζώα της παράδοσης δεν ανήκει πλέον στην εκμετάλλευση προέλευσης."
            else -> null
        }
    }
}

/** Writes what a completed [v] means to the stable's animals. Runs with v locked, after [completeProblem]. */
private fun apply(state: BackendState, stable: Stable, v: StoredVariation) {
    when (v.type) {
        "Addition" -> {
            val d = v.addition
            val byCode = state.animalsOf(stable.id).filter { it.code != null }.associateBy { it.code }
            val valid = v.entries.filter { entryErrors(state, stable, v, it.input, it.id).isEmpty() }
            valid.forEach { se ->
                val e = se.input
                val dam = e.damCode?.let { byCode[it] }
                val sire = e.sireCode?.let { byCode[it] }
                val left = tag(e.leftEarTagType, e.leftEarTagSchema, e.animalCode)
                val right = tag(e.rightEarTagType, e.rightEarTagSchema, e.animalCode)
                val id = UUID.randomUUID().toString()
                state.animals[id] = StoredAnimal(
                    stable.id,
                    AnimalDto(
                        id = id, operationId = v.operationId.orEmpty(), code = e.animalCode, species = e.species, gender = e.gender,
                        raceId = e.raceId, raceName = races.firstOrNull { it.id == e.raceId }?.name,
                        damId = dam?.id, damCode = e.damCode, damName = dam?.name, sireId = sire?.id, sireCode = e.sireCode, sireName = sire?.name,
                        birthDate = e.birthDate, entryDate = e.acquisitionDate, originCountry = e.originCountry, originBreederCode = e.originBreederCode,
                        firstTaggingDate = e.tagDate, bornInOperation = d?.additionType == "Offspring", entryMode = d?.additionType ?: "Purchase",
                        hasIndividualTag = left != null || right != null, leftEarTag = left, rightEarTag = right,
                    ),
                )
            }
            consumeOffspring(stable, valid.mapNotNull { it.input.sourceOffspringCode }.toSet())
        }
        "Removal" -> v.animals.forEach { (id, actionDate) ->
            state.animals[id]?.let { a ->
                a.dto = a.dto.copy(isRemoved = true, removedAt = actionDate ?: v.removal?.actionDate ?: LocalDate.now().toString(), removalType = v.removal?.removalType)
            }
        }
        else -> {
            val dest = stable.operationByCode(v.handover?.destinationBreederCode) ?: return
            v.animals.keys.forEach { id -> state.animals[id]?.let { a -> a.dto = a.dto.copy(operationId = dest.id) } }
        }
    }
}

/** Why [v] can't be submitted, or null. Runs with v locked. */
private fun submitProblem(state: BackendState, stable: Stable, v: StoredVariation): String? = when (v.type) {
    "Addition" -> if (v.entries.none { entryErrors(state, stable, v, it.input, it.id).isEmpty() }) "Προσθέστε τουλάχιστον ένα ζώο χωρίς σφάλματα πριν την υποβολή." else null
    "Removal" -> {
        val r = v.removal
        when {
            v.animals.isEmpty() && r?.untaggedCounts.orEmpty().sumOf { it.count } == 0 -> "Επιλέξτε τουλάχιστον ένα ζώο ή δηλώστε ζώα χωρίς ατομικό αριθμό."
            r?.removalType == "Death" && v.animals.values.any { it == null } -> "Συμπληρώστε την ημερομηνία θανάτου κάθε ζώου."
            else -> null
        }
    }
    else -> if (v.animals.isEmpty()) "Επιλέξτε τουλάχιστον ένα ζώο για παράδοση." else handoverProblem(stable, v.operationId, v.handover!!)
}

// ---- routes ----------------------------------------------------------------------------------

private const val NOT_PENDING = "Η μεταβολή δεν είναι εκκρεμής· αλλαγές γίνονται μόνο σε εκκρεμή μεταβολή."

/** The variation in the path, if it belongs to [stable], else null after answering 404. */
private suspend fun ApplicationCall.variationOr404(state: BackendState, stable: Stable): StoredVariation? =
    state.variations[parameters["vid"].orEmpty()]?.takeIf { it.stableId == stable.id }
        ?: run { fail(HttpStatusCode.NotFound, "Η μεταβολή δεν βρέθηκε."); null }

/** Runs [block] on [v] locked if it is still Pending, else answers 409; the block answers itself. */
private suspend fun ApplicationCall.whilePending(v: StoredVariation, block: () -> Pair<HttpStatusCode, String>?): Boolean {
    val problem = synchronized(v) { if (v.status != "Pending") HttpStatusCode.Conflict to NOT_PENDING else block() }
    problem?.let { fail(it.first, it.second); return false }
    return true
}

fun Route.variationRoutes(state: BackendState) {
    get("/api/stables/{id}/birth-registrations/declared-offspring") {
        val stable = call.registryStable(state) ?: return@get
        call.respond(declaredOffspring(state, stable, call.request.queryParameters["operationId"]?.ifBlank { null }))
    }
    route("/api/stables/{id}/variations") {
        get {
            val stable = call.registryStable(state) ?: return@get
            val q = call.request.queryParameters
            val rows = state.variations.values.filter { it.stableId == stable.id }
                .filter { v -> q["operationId"].isNullOrBlank() || v.operationId == q["operationId"] }
                .filter { v -> q["status"].isNullOrBlank() || v.status == q["status"] }
                .filter { v -> q["type"].isNullOrBlank() || v.type == q["type"] }
                .filter { v -> q["additionType"].isNullOrBlank() || v.addition?.additionType == q["additionType"] }
                .filter { v -> q["removalType"].isNullOrBlank() || v.removal?.removalType == q["removalType"] }
                .sortedByDescending { it.seq }
                .map { v -> synchronized(v) { v.dto() } }
            call.respond(rows.page(call))
        }
        get("/declared-offspring") {
            val stable = call.registryStable(state) ?: return@get
            call.respond(declaredOffspring(state, stable, call.request.queryParameters["operationId"]?.ifBlank { null }))
        }
        get("/parent-candidates") { call.respondParentCandidates(state) }
        post("/additions") {
            val stable = call.registryStable(state) ?: return@post
            val req = call.body<CreateAdditionRequest>() ?: return@post
            if (stable.operation(req.operationId) == null) return@post call.fail(HttpStatusCode.BadRequest, "Η εκμετάλλευση δεν βρέθηκε σε αυτόν τον στάβλο.")
            if (req.operationType == "InitialPopulation" && !call.me.isSuperAdmin) {
                return@post call.fail(HttpStatusCode.Forbidden, "Μόνο διαχειριστές συστήματος καταχωρούν αρχικό πληθυσμό.")
            }
            val d = req.run {
                additionDetails(operationType, acquisitionDate, originCountry, originBreederCode, originBreederName,
                    moreThanSixtyFivePercentTrade, transporterId, transporterCode, transporterName, transporterVehicle, state)
            }
            additionProblem(req.operationType, d)?.let { return@post call.fail(HttpStatusCode.BadRequest, it) }
            if (d.originBreederCode != null && d.originBreederCode == stable.operation(req.operationId)?.breederCode) {
                return@post call.fail(HttpStatusCode.BadRequest, "Ο πωλητής δεν μπορεί να είναι η ίδια η εκμετάλλευση.")
            }
            val v = StoredVariation(UUID.randomUUID().toString(), stable.id, "Addition", req.operationId).apply { addition = d }
            state.variations[v.id] = v
            call.respond(HttpStatusCode.Created, v.dto())
        }
        post("/removals") {
            val stable = call.registryStable(state) ?: return@post
            val req = call.body<CreateRemovalRequest>() ?: return@post
            val d = req.run {
                removalDetails(kind, actionDate, moreThan65Km, slaughterHouseCode, slaughterHouseName, destBreederCode, destBreederName,
                    transporterCode, transporterName, transporterVehicle, merchantCode, cremationCode, destinationLide, destinationCountry,
                    movementDocNumber, emptyList())
            }
            removalProblem(d)?.let { return@post call.fail(HttpStatusCode.BadRequest, it) }
            val v = StoredVariation(UUID.randomUUID().toString(), stable.id, "Removal", null).apply { removal = d }
            state.variations[v.id] = v
            call.respond(HttpStatusCode.Created, v.dto())
        }
        post("/handovers") {
            val stable = call.registryStable(state) ?: return@post
            val req = call.body<CreateHandoverRequest>() ?: return@post
            val d = HandoverDetailsDto(req.destinationOperationName.trim().ifBlank { null }, req.destinationBreederCode.trim().uppercase(), req.actionDate.trim().take(10))
            handoverProblem(stable, req.operationId, d)?.let { return@post call.fail(HttpStatusCode.BadRequest, it) }
            val v = StoredVariation(UUID.randomUUID().toString(), stable.id, "Handover", req.operationId).apply {
                handover = d.copy(destinationOperationName = d.destinationOperationName ?: stable.operationByCode(d.destinationBreederCode)?.name())
            }
            state.variations[v.id] = v
            call.respond(HttpStatusCode.Created, v.dto())
        }
        route("/{vid}") {
            get {
                val stable = call.registryStable(state) ?: return@get
                val v = call.variationOr404(state, stable) ?: return@get
                call.respond(synchronized(v) { v.dto() })
            }
            delete {
                val stable = call.registryStable(state) ?: return@delete
                val v = call.variationOr404(state, stable) ?: return@delete
                if (synchronized(v) { v.status == "Completed" }) return@delete call.fail(HttpStatusCode.Conflict, "Μια ολοκληρωμένη μεταβολή δεν διαγράφεται.")
                state.variations.remove(v.id)
                call.respond(HttpStatusCode.NoContent)
            }
            put("/addition-details") {
                val stable = call.registryStable(state) ?: return@put
                val v = call.variationOr404(state, stable) ?: return@put
                val req = call.body<UpdateAdditionDetailsRequest>() ?: return@put
                val type = v.addition?.additionType ?: return@put call.fail(HttpStatusCode.Conflict, "Η μεταβολή δεν είναι προσθήκη.")
                val d = req.run {
                    additionDetails(type, acquisitionDate, originCountry, originBreederCode, originBreederName,
                        moreThanSixtyFivePercentTrade, transporterId, transporterCode, transporterName, transporterVehicle, state)
                }
                if (!call.whilePending(v) { additionProblem(type, d)?.let { HttpStatusCode.BadRequest to it } ?: run { v.addition = d; null } }) return@put
                call.respond(synchronized(v) { v.dto() })
            }
            put("/removal-details") {
                val stable = call.registryStable(state) ?: return@put
                val v = call.variationOr404(state, stable) ?: return@put
                val req = call.body<UpdateRemovalDetailsRequest>() ?: return@put
                val old = v.removal ?: return@put call.fail(HttpStatusCode.Conflict, "Η μεταβολή δεν είναι αφαίρεση.")
                val d = req.run {
                    removalDetails(old.removalType, actionDate, moreThan65Km, slaughterHouseCode, slaughterHouseName, destBreederCode, destBreederName,
                        transporterCode, transporterName, transporterVehicle, merchantCode, cremationCode, destinationLide, destinationCountry,
                        movementDocNumber, old.untaggedCounts)
                }
                if (!call.whilePending(v) { removalProblem(d)?.let { HttpStatusCode.BadRequest to it } ?: run { v.removal = d.copy(untaggedCounts = v.removal!!.untaggedCounts); null } }) return@put
                call.respond(synchronized(v) { v.dto() })
            }
            put("/handover-details") {
                val stable = call.registryStable(state) ?: return@put
                val v = call.variationOr404(state, stable) ?: return@put
                val req = call.body<UpdateHandoverDetailsRequest>() ?: return@put
                if (v.type != "Handover") return@put call.fail(HttpStatusCode.Conflict, "Η μεταβολή δεν είναι παράδοση.")
                val d = HandoverDetailsDto(req.destinationOperationName.trim().ifBlank { null }, req.destinationBreederCode.trim().uppercase(), req.actionDate.trim().take(10))
                if (!call.whilePending(v) { handoverProblem(stable, v.operationId, d)?.let { HttpStatusCode.BadRequest to it } ?: run { v.handover = d; null } }) return@put
                call.respond(synchronized(v) { v.dto() })
            }
            for (path in listOf("/untagged-counts", "/removal/untagged-counts")) put(path) {
                val stable = call.registryStable(state) ?: return@put
                val v = call.variationOr404(state, stable) ?: return@put
                val req = call.body<SetUntaggedCountsRequest>() ?: return@put
                val counts = req.counts.filter { it.count != 0 }
                val problem = when {
                    v.type != "Removal" -> HttpStatusCode.Conflict to "Η μεταβολή δεν είναι αφαίρεση."
                    counts.any { it.species !in SPECIES || it.gender !in GENDERS } -> HttpStatusCode.BadRequest to "Μη έγκυρο είδος ή φύλο."
                    counts.any { it.count < 0 } -> HttpStatusCode.BadRequest to "Το πλήθος δεν μπορεί να είναι αρνητικό."
                    counts.groupBy { it.species to it.gender }.any { it.value.size > 1 } -> HttpStatusCode.BadRequest to "Κάθε είδος και φύλο δηλώνεται μία φορά."
                    else -> null
                }
                problem?.let { return@put call.fail(it.first, it.second) }
                if (!call.whilePending(v) { v.removal = v.removal!!.copy(untaggedCounts = counts); null }) return@put
                call.respond(synchronized(v) { v.dto() })
            }
            post("/animals") {
                val stable = call.registryStable(state) ?: return@post
                val v = call.variationOr404(state, stable) ?: return@post
                val req = call.body<AddVariationAnimalRequest>() ?: return@post
                val animal = state.animals[req.animalId]?.takeIf { it.stableId == stable.id }?.dto
                    ?: return@post call.fail(HttpStatusCode.NotFound, "Το ζώο δεν βρέθηκε σε αυτόν τον στάβλο.")
                val actionDate = req.actionDate?.trim()?.take(10)?.ifBlank { null }
                val ok = call.whilePending(v) {
                    val elsewhere = state.variations.values.any { o ->
                        o.id != v.id && o.stableId == stable.id && o.type != "Addition" && o.status in ACTIVE && synchronized(o) { animal.id in o.animals }
                    }
                    when {
                        v.type == "Addition" -> HttpStatusCode.Conflict to "Σε προσθήκη τα ζώα καταχωρούνται ως νέες εγγραφές."
                        animal.isRemoved -> HttpStatusCode.Conflict to "Το ζώο έχει ήδη αφαιρεθεί από το μητρώο."
                        v.type == "Handover" && animal.operationId != v.operationId -> HttpStatusCode.Conflict to "Το ζώο δεν ανήκει στην εκμετάλλευση προέλευσης."
                        animal.id in v.animals -> HttpStatusCode.Conflict to "Το ζώο περιλαμβάνεται ήδη στη μεταβολή."
                        elsewhere -> HttpStatusCode.Conflict to "Το ζώο περιλαμβάνεται ήδη σε άλλη ενεργή μεταβολή."
                        actionDate != null && (date(actionDate) == null || date(actionDate)!!.isAfter(LocalDate.now())) ->
                            HttpStatusCode.BadRequest to "Μη έγκυρη ημερομηνία."
                        else -> { v.animals[animal.id] = actionDate; null }
                    }
                }
                if (ok) call.respond(HttpStatusCode.NoContent)
            }
            delete("/animals/{aid}") {
                val stable = call.registryStable(state) ?: return@delete
                val v = call.variationOr404(state, stable) ?: return@delete
                val aid = call.parameters["aid"].orEmpty()
                val ok = call.whilePending(v) {
                    if (aid !in v.animals) HttpStatusCode.NotFound to "Το ζώο δεν περιλαμβάνεται στη μεταβολή." else { v.animals.remove(aid); null }
                }
                if (ok) call.respond(HttpStatusCode.NoContent)
            }
            put("/animals/{aid}/action-date") {
                val stable = call.registryStable(state) ?: return@put
                val v = call.variationOr404(state, stable) ?: return@put
                val req = call.body<SetAnimalActionDateRequest>() ?: return@put
                val aid = call.parameters["aid"].orEmpty()
                val day = date(req.actionDate)
                val ok = call.whilePending(v) {
                    when {
                        aid !in v.animals -> HttpStatusCode.NotFound to "Το ζώο δεν περιλαμβάνεται στη μεταβολή."
                        day == null -> HttpStatusCode.BadRequest to "Μη έγκυρη ημερομηνία."
                        day.isAfter(LocalDate.now()) -> HttpStatusCode.BadRequest to "Η ημερομηνία δεν μπορεί να είναι μελλοντική."
                        state.animals[aid]?.dto?.birthDate?.let(::date)?.isAfter(day) == true -> HttpStatusCode.BadRequest to "Η ημερομηνία είναι πριν τη γέννηση του ζώου."
                        else -> { v.animals[aid] = day.toString(); null }
                    }
                }
                if (ok) call.respond(HttpStatusCode.NoContent)
            }
            route("/pending-entries") {
                get {
                    val stable = call.registryStable(state) ?: return@get
                    val v = call.variationOr404(state, stable) ?: return@get
                    // The checks are those of now; once completed or canceled the entries have none left.
                    call.respond(synchronized(v) {
                        v.entries.map { it.dto(if (v.status in ACTIVE) entryErrors(state, stable, v, it.input, it.id) else emptyList()) }
                    })
                }
                post {
                    val stable = call.registryStable(state) ?: return@post
                    val v = call.variationOr404(state, stable) ?: return@post
                    val input = call.body<AnimalEntryInput>()?.clean() ?: return@post
                    if (v.type != "Addition") return@post call.fail(HttpStatusCode.Conflict, "Η μεταβολή δεν είναι προσθήκη.")
                    var errors = emptyList<ValidationFieldErrorDto>()
                    var stored: StoredEntry? = null
                    if (!call.whilePending(v) {
                            errors = entryErrors(state, stable, v, input, null)
                            if (errors.isEmpty()) stored = StoredEntry(UUID.randomUUID().toString(), input).also { v.entries += it }
                            null
                        }) return@post
                    stored?.let { call.respond(HttpStatusCode.Created, it.dto(emptyList())) }
                        ?: call.respond(HttpStatusCode.BadRequest, EntryRefusal("Η καταχώρηση έχει σφάλματα.", errors))
                }
                put("/{eid}") {
                    val stable = call.registryStable(state) ?: return@put
                    val v = call.variationOr404(state, stable) ?: return@put
                    val input = call.body<AnimalEntryInput>()?.clean() ?: return@put
                    val eid = call.parameters["eid"].orEmpty()
                    var errors = emptyList<ValidationFieldErrorDto>()
                    var stored: StoredEntry? = null
                    if (!call.whilePending(v) {
                            val entry = v.entries.firstOrNull { it.id == eid } ?: return@whilePending HttpStatusCode.NotFound to "Η καταχώρηση δεν βρέθηκε."
                            errors = entryErrors(state, stable, v, input, eid)
                            if (errors.isEmpty()) { entry.input = input; stored = entry }
                            null
                        }) return@put
                    stored?.let { call.respond(it.dto(emptyList())) }
                        ?: call.respond(HttpStatusCode.BadRequest, EntryRefusal("Η καταχώρηση έχει σφάλματα.", errors))
                }
                delete("/{eid}") {
                    val stable = call.registryStable(state) ?: return@delete
                    val v = call.variationOr404(state, stable) ?: return@delete
                    val eid = call.parameters["eid"].orEmpty()
                    if (!call.whilePending(v) { if (v.entries.removeIf { it.id == eid }) null else HttpStatusCode.NotFound to "Η καταχώρηση δεν βρέθηκε." }) return@delete
                    call.respond(HttpStatusCode.NoContent)
                }
                post("/bulk") {
                    val stable = call.registryStable(state) ?: return@post
                    val v = call.variationOr404(state, stable) ?: return@post
                    val inputs = call.body<List<AnimalEntryInput>>() ?: return@post
                    if (v.type != "Addition") return@post call.fail(HttpStatusCode.Conflict, "Η μεταβολή δεν είναι προσθήκη.")
                    var summary: BulkAddSummaryDto? = null
                    if (!call.whilePending(v) { summary = bulkAdd(state, stable, v, inputs); null }) return@post
                    call.respond(summary!!)
                }
                post("/upload") {
                    val stable = call.registryStable(state) ?: return@post
                    val v = call.variationOr404(state, stable) ?: return@post
                    if (v.type != "Addition") return@post call.fail(HttpStatusCode.Conflict, "Η μεταβολή δεν είναι προσθήκη.")
                    var bytes: ByteArray? = null
                    call.receiveMultipart().forEachPart { part ->
                        when (part) {
                            is PartData.FileItem -> if (bytes == null) bytes = part.provider().toByteArray()
                            is PartData.BinaryItem -> if (bytes == null) bytes = part.provider().readByteArray()
                            else -> Unit
                        }
                        part.dispose()
                    }
                    val rows = bytes?.let(::readFirstSheet) ?: return@post call.fail(HttpStatusCode.BadRequest, "Το αρχείο δεν είναι έγκυρο αρχείο Excel (.xlsx).")
                    val inputs = parseTemplate(v, rows)
                        ?: return@post call.fail(HttpStatusCode.BadRequest, "Το αρχείο δεν ακολουθεί το πρότυπο (λείπει η στήλη «${templateColumns[0]}»).")
                    var summary: BulkAddSummaryDto? = null
                    // Rows are numbered as the spreadsheet shows them: the first animal is on row 2.
                    if (!call.whilePending(v) { summary = bulkAdd(state, stable, v, inputs, firstRow = 2); null }) return@post
                    call.respond(summary!!)
                }
                get("/template") {
                    val stable = call.registryStable(state) ?: return@get
                    val v = call.variationOr404(state, stable) ?: return@get
                    if (v.type != "Addition") return@get call.fail(HttpStatusCode.Conflict, "Η μεταβολή δεν είναι προσθήκη.")
                    call.response.header(HttpHeaders.ContentDisposition, ContentDisposition.Attachment.withParameter(ContentDisposition.Parameters.FileName, "template.xlsx").toString())
                    call.respondBytes(synchronized(v) { template(v) }, ContentType.parse(XLSX_CONTENT_TYPE))
                }
            }
            post("/documents") {
                val stable = call.registryStable(state) ?: return@post
                val v = call.variationOr404(state, stable) ?: return@post
                val docs = synchronized(v) { documents(state, stable, v).also { v.documents = it } }
                call.respond(docs.map { it.id })
            }
            get("/documents/{docId}") {
                val stable = call.registryStable(state) ?: return@get
                val v = call.variationOr404(state, stable) ?: return@get
                val doc = synchronized(v) { v.documents.firstOrNull { it.id == call.parameters["docId"] } }
                    ?: return@get call.fail(HttpStatusCode.NotFound, "Το έγγραφο δεν βρέθηκε.")
                call.respondBytes(doc.bytes, ContentType.parse(doc.contentType))
            }
            post("/submit") {
                val stable = call.registryStable(state) ?: return@post
                val v = call.variationOr404(state, stable) ?: return@post
                if (!call.whilePending(v) { submitProblem(state, stable, v)?.let { HttpStatusCode.Conflict to it } ?: run { v.status = "Submitted"; null } }) return@post
                call.respond(synchronized(v) { v.dto() })
            }
            post("/revert-to-pending") {
                val stable = call.registryStable(state) ?: return@post
                val v = call.variationOr404(state, stable) ?: return@post
                val problem = synchronized(v) {
                    if (v.status != "Submitted") "Μόνο μια υποβληθείσα μεταβολή επιστρέφει σε εκκρεμή." else { v.status = "Pending"; null }
                }
                problem?.let { return@post call.fail(HttpStatusCode.Conflict, it) }
                call.respond(synchronized(v) { v.dto() })
            }
            post("/complete") {
                val stable = call.registryStable(state) ?: return@post
                val v = call.variationOr404(state, stable) ?: return@post
                if (!state.canApprove(call.acting, stable)) {
                    return@post call.fail(HttpStatusCode.Forbidden, "Δεν έχετε δικαίωμα έγκρισης μεταβολών σε αυτόν τον στάβλο.")
                }
                // One completion at a time per stable, so two can't take the same animal.
                val problem = synchronized(stable) {
                    synchronized(v) {
                        when {
                            v.status != "Submitted" -> "Μόνο μια υποβληθείσα μεταβολή ολοκληρώνεται."
                            else -> completeProblem(state, stable, v) ?: run { apply(state, stable, v); v.status = "Completed"; null }
                        }
                    }
                }
                problem?.let { return@post call.fail(HttpStatusCode.Conflict, it) }
                call.respond(synchronized(v) { v.dto() })
            }
            post("/cancel") {
                val stable = call.registryStable(state) ?: return@post
                val v = call.variationOr404(state, stable) ?: return@post
                val problem = synchronized(v) {
                    if (v.status !in ACTIVE) "Μόνο μια εκκρεμής ή υποβληθείσα μεταβολή ακυρώνεται."
                    else { v.status = "Canceled"; v.cancelReason = call.request.queryParameters["reason"]; null }
                }
                problem?.let { return@post call.fail(HttpStatusCode.Conflict, it) }
                call.respond(synchronized(v) { v.dto() })
            }
        }
    }
}
