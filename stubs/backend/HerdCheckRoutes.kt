// Part of the stand-in for the AMS backend server, which can't be had here: a stable's herd checks
// (AlsaRix): a snapshot of the alive animals taken at the start, the scans and problems the app
// saves into it, the counts computed from them, locking, deleting (with the tag applications the
// check's orders made and its death variation), and turning tag orders into Pending tag applications.
package stubs.backend

import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.route
import java.time.OffsetDateTime
import java.util.UUID
import kotlinx.serialization.json.Json
import alsarix.admin.network.AlsaRixAnimalSnapshot
import alsarix.admin.network.AlsaRixDto
import alsarix.admin.network.AlsaRixProblemsSnapshot
import alsarix.admin.network.AlsaRixScannedSnapshot
import alsarix.admin.network.AlsaRixSummaryDto
import alsarix.admin.network.AlsaRixTagOrderInput
import alsarix.admin.network.AlsaRixTagOrdersResultDto
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.TagApplicationReplacementDto
import alsarix.admin.network.UpdateAlsaRixSnapshotsRequest

/** One stored check; its counts are computed from the JSON the app saved. */
class StoredHerdCheck(val id: String, val stableId: String, val seq: Long, val startedByName: String) {
    val startedAt: String = OffsetDateTime.now().toString()
    var status = "Open"
    var lockedAt: String? = null
    var animals = listOf<AlsaRixAnimalSnapshot>()
    var scannedJson: String? = null
    var problemsJson: String? = null
    /** The tag applications this check's orders made. */
    val applicationIds = mutableSetOf<String>()

    fun dto() = AlsaRixDto(id, stableId, status, startedAt, lockedAt, animals, scannedJson, problemsJson)

    fun summary(): AlsaRixSummaryDto {
        val scanned = scanned().items.map { it.animalId }.toSet()
        val problems = problems()
        val dead = problems.deathAnimalIds.toSet()
        val notChecked = animals.count { it.animalId !in scanned && it.animalId !in dead }
        return AlsaRixSummaryDto(
            id, status, startedAt, lockedAt, startedByName, animals.size,
            animals.count { it.animalId in scanned }, problems.problems.size, notChecked,
        )
    }

    fun scanned(): AlsaRixScannedSnapshot =
        scannedJson?.let { runCatching { envelopeJson.decodeFromString<AlsaRixScannedSnapshot>(it) }.getOrNull() } ?: AlsaRixScannedSnapshot()

    fun problems(): AlsaRixProblemsSnapshot =
        problemsJson?.let { runCatching { envelopeJson.decodeFromString<AlsaRixProblemsSnapshot>(it) }.getOrNull() } ?: AlsaRixProblemsSnapshot()
}

private val envelopeJson = Json { ignoreUnknownKeys = true; isLenient = true }

private fun AnimalDto.snapshot() =
    AlsaRixAnimalSnapshot(id, operationId, code, electronicCode, name, species, gender, birthDate, leftEarTag, rightEarTag)

/** The stable in the path if the acting user may run herd checks there (owner or grantee), else null after answering 404/403. */
private suspend fun ApplicationCall.herdCheckStable(state: BackendState): Stable? {
    val stable = visibleStable(state) ?: return null
    val perms = if (stable.ownerUserId == acting.id) stable.owner else state.grants[acting.id to stable.id]
    if (perms?.canRunHerdChecks == true) return stable
    fail(HttpStatusCode.Forbidden, "Δεν έχετε δικαίωμα ελέγχων κοπαδιού σε αυτόν τον στάβλο.")
    return null
}

private suspend fun ApplicationCall.checkOr404(state: BackendState, stable: Stable): StoredHerdCheck? =
    state.herdChecks[parameters["cid"].orEmpty()]?.takeIf { it.stableId == stable.id }
        ?: run { fail(HttpStatusCode.NotFound, "Ο έλεγχος κοπαδιού δεν βρέθηκε."); null }

private const val LOCKED = "Ο έλεγχος είναι κλειδωμένος και δεν αλλάζει πλέον."

/** The electronic tag type an order puts on, or null when it orders only type 1 tags. */
private fun AlsaRixTagOrderInput.medium(): String? = listOf(leftTagType, rightTagType).firstOrNull { it in electronicTypes }

/** Why [order] can't become a replacement of [animal], or null. */
private fun orderProblem(order: AlsaRixTagOrderInput, animal: AnimalDto?): String? {
    if (animal == null) return "Το ζώο ${order.animalId} δεν βρέθηκε."
    val label = animal.code ?: animal.id
    return when {
        animal.isRemoved -> "Το ζώο $label έχει αφαιρεθεί από το μητρώο."
        animal.operationId != order.operationId -> "Το ζώο $label δεν ανήκει στην εκμετάλλευση της παραγγελίας."
        order.leftTagType == null && order.rightTagType == null -> "Η παραγγελία του ζώου $label δεν έχει ενώτιο."
        listOf(order.leftTagType, order.rightTagType).filter { it in electronicTypes }.toSet().size > 1 ->
            "Η παραγγελία του ζώου $label ζητά δύο είδη ηλεκτρονικού ενωτίου."
        else -> (earProblem(animal.leftEarTag, order.leftTagType, order.leftTagSchema, right = false)
            ?: earProblem(animal.rightEarTag, order.rightTagType, order.rightTagSchema, right = true))?.let { "$label: $it" }
    }
}

fun Route.herdCheckRoutes(state: BackendState) = route("/api/stables/{id}/herd-checks") {
    val checks = state.herdChecks

    get {
        val stable = call.herdCheckStable(state) ?: return@get
        call.respond(synchronized(checks) { checks.values.filter { it.stableId == stable.id }.sortedByDescending { it.seq }.map { it.summary() } })
    }
    post("/start") {
        val stable = call.herdCheckStable(state) ?: return@post
        val check = synchronized(checks) {
            checks.values.filter { it.stableId == stable.id && it.status == "Open" }.maxByOrNull { it.seq }
                ?: StoredHerdCheck(UUID.randomUUID().toString(), stable.id, (checks.values.maxOfOrNull { it.seq } ?: 0) + 1, call.acting.fullName).also { c ->
                    c.animals = state.animals.values.filter { it.stableId == stable.id && !it.dto.isRemoved }
                        .map { it.dto.snapshot() }.sortedBy { it.code.orEmpty() }
                    checks[c.id] = c
                }
        }
        call.respond(check.dto())
    }
    route("/{cid}") {
        get {
            val stable = call.herdCheckStable(state) ?: return@get
            val check = call.checkOr404(state, stable) ?: return@get
            call.respond(check.dto())
        }
        put("/snapshots") {
            val stable = call.herdCheckStable(state) ?: return@put
            val check = call.checkOr404(state, stable) ?: return@put
            val req = call.body<UpdateAlsaRixSnapshotsRequest>() ?: return@put
            req.scannedJson?.let { json ->
                if (runCatching { envelopeJson.decodeFromString<AlsaRixScannedSnapshot>(json) }.isFailure) {
                    return@put call.fail(HttpStatusCode.BadRequest, "Μη έγκυρα δεδομένα σαρώσεων.")
                }
            }
            req.problemsJson?.let { json ->
                if (runCatching { envelopeJson.decodeFromString<AlsaRixProblemsSnapshot>(json) }.isFailure) {
                    return@put call.fail(HttpStatusCode.BadRequest, "Μη έγκυρα δεδομένα προβλημάτων.")
                }
            }
            val saved = synchronized(checks) {
                if (check.status != "Open") return@synchronized false
                req.animals?.let { check.animals = it }
                req.scannedJson?.let { check.scannedJson = it }
                req.problemsJson?.let { check.problemsJson = it }
                true
            }
            if (!saved) return@put call.fail(HttpStatusCode.Conflict, LOCKED)
            call.respond(check.dto())
        }
        post("/lock") {
            val stable = call.herdCheckStable(state) ?: return@post
            val check = call.checkOr404(state, stable) ?: return@post
            val locked = synchronized(checks) {
                (check.status == "Open").also { if (it) { check.status = "Locked"; check.lockedAt = OffsetDateTime.now().toString() } }
            }
            if (!locked) return@post call.fail(HttpStatusCode.Conflict, "Ο έλεγχος είναι ήδη κλειδωμένος.")
            call.respond(check.dto())
        }
        delete {
            val stable = call.herdCheckStable(state) ?: return@delete
            val check = call.checkOr404(state, stable) ?: return@delete
            val cascade = call.request.queryParameters["cascade"] == "true"
            synchronized(state.tagging) {
                checks.remove(check.id)
                // Completed applications and variations stay, as their own tabs never delete them either.
                if (cascade) check.applicationIds.forEach { id -> state.tagging.applications.computeIfPresent(id) { _, a -> a.takeIf { it.status == "Completed" } } }
            }
            if (cascade) {
                check.problems().deathVariationId?.let { vid -> state.variations[vid]?.takeIf { it.stableId == stable.id } }
                    ?.let { v -> state.variations.computeIfPresent(v.id) { _, o -> o.takeIf { synchronized(it) { it.status == "Completed" } } } }
            }
            call.respond(HttpStatusCode.NoContent)
        }
        post("/tag-applications") {
            val stable = call.herdCheckStable(state) ?: return@post
            val check = call.checkOr404(state, stable) ?: return@post
            val orders = call.body<List<AlsaRixTagOrderInput>>() ?: return@post
            if (orders.isEmpty()) return@post call.fail(HttpStatusCode.BadRequest, "Δεν υπάρχουν παραγγελίες ενωτίων για υποβολή.")
            if (orders.map { it.animalId }.toSet().size < orders.size) {
                return@post call.fail(HttpStatusCode.BadRequest, "Ένα ζώο εμφανίζεται σε περισσότερες από μία παραγγελίες.")
            }
            val store = state.tagging
            val result: Any = synchronized(store) {
                if (check.status != "Open") return@synchronized HttpStatusCode.Conflict to LOCKED
                val animals = orders.associate { o -> o.animalId to state.animals[o.animalId]?.takeIf { it.stableId == stable.id }?.dto }
                orders.firstNotNullOfOrNull { o -> orderProblem(o, animals[o.animalId]) }?.let { return@synchronized HttpStatusCode.BadRequest to it }
                val assignments = linkedMapOf<String, String>()
                val created = orders.groupBy { it.operationId to it.medium() }.map { (key, group) ->
                    val serial = store.serials.merge(stable.id to key.first, 1, Int::plus)!!
                    val app = StoredTagApplication(UUID.randomUUID().toString(), stable.id, key.first, serial, ++store.seq)
                    group.forEach { o ->
                        val a = animals.getValue(o.animalId)!!
                        app.replacements += TagApplicationReplacementDto(
                            UUID.randomUUID().toString(), a.id, a.code, a.name, a.species, a.raceName, a.gender, a.birthDate,
                            a.leftEarTag, a.rightEarTag, o.leftTagType, o.leftTagSchema, o.rightTagType, o.rightTagSchema,
                        )
                        assignments[o.animalId] = app.id
                    }
                    store.applications[app.id] = app
                    check.applicationIds += app.id
                    app.id
                }
                AlsaRixTagOrdersResultDto(created, assignments)
            }
            @Suppress("UNCHECKED_CAST")
            when (result) {
                is AlsaRixTagOrdersResultDto -> call.respond(HttpStatusCode.Created, result)
                else -> (result as Pair<HttpStatusCode, String>).let { call.fail(it.first, it.second) }
            }
        }
    }
}
