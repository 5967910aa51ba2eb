// Part of the stand-in for the AMS backend server, which can't be had here: herd improvement —
// milk test days (yields corrected by the recording scheme), weighing days, birth registrations
// (kept in Stable.birthRegistrations, where the variations' declared offspring are read and
// consumed), an animal's milk, weight and birth histories with its prior parturitions, and their
// recalculation.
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
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.round
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import alsarix.admin.network.AnimalBirthDto
import alsarix.admin.network.AnimalBirthsDto
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.AnimalMilkHistoryPageDto
import alsarix.admin.network.AnimalMilkTestDto
import alsarix.admin.network.AnimalMilkTestHistoryDto
import alsarix.admin.network.AnimalWeightDto
import alsarix.admin.network.AnimalWeightHistoryDto
import alsarix.admin.network.AnimalWeightHistoryPageDto
import alsarix.admin.network.BirthEntryDto
import alsarix.admin.network.BirthOffspringDto
import alsarix.admin.network.BirthRegistrationDto
import alsarix.admin.network.BirthRegistrationSummaryDto
import alsarix.admin.network.CreateBirthRegistrationRequest
import alsarix.admin.network.CreateMilkSessionRequest
import alsarix.admin.network.CreateWeighingSessionRequest
import alsarix.admin.network.DamPickDto
import alsarix.admin.network.MilkRecordingSessionDto
import alsarix.admin.network.MilkSessionSummaryDto
import alsarix.admin.network.ParentPickDto
import alsarix.admin.network.SetPriorParturitionsRequest
import alsarix.admin.network.SyncBirthRegistrationRequest
import alsarix.admin.network.SyncMilkSessionRequest
import alsarix.admin.network.SyncWeighingSessionRequest
import alsarix.admin.network.WeighingSessionDto
import alsarix.admin.network.WeighingSummaryDto

/** The herd-improvement part of the stand-in's state (births live on their stable). */
class HerdStore {
    val milkSessions = ConcurrentHashMap<String, MilkRecordingSessionDto>()
    val weighings = ConcurrentHashMap<String, WeighingSessionDto>()
    /** Parturitions before the registered births, as set by hand, by animal id. */
    val priorSet = ConcurrentHashMap<String, Int>()
    /** The estimate of those parturitions that the last recalculation stored, by animal id. */
    val priorEstimated = ConcurrentHashMap<String, Int>()
}

/** Milk recording schemes: A both milkings weighed; AT / AC one milking, scaled to the day. */
private val schemes = setOf("A", "AT", "AC")

/** Days of a lactation when no later birth ends it sooner. */
const val STANDARD_LACTATION_DAYS = 240

/** Births kept as JSON: every default written, so the declared-offspring reader sees each flag. */
private val birthJson = Json { encodeDefaults = true; ignoreUnknownKeys = true; explicitNulls = false }

internal fun String?.isoDay(): LocalDate? = this?.take(10)?.let { runCatching { LocalDate.parse(it) }.getOrNull() }

private fun Double.r2() = round(this * 100) / 100
private fun Double.r3() = round(this * 1000) / 1000

/** The stable in the path if the acting user may manage its herd improvement, else null after answering 404/403. */
internal suspend fun ApplicationCall.herdStable(state: BackendState): Stable? {
    val stable = visibleStable(state) ?: return null
    val perms = if (stable.ownerUserId == acting.id) stable.owner else state.grants[acting.id to stable.id]
    if (perms?.canManageHerdImprovement == true) return stable
    fail(HttpStatusCode.Forbidden, "Δεν έχετε δικαίωμα γενετικής βελτίωσης σε αυτόν τον στάβλο.")
    return null
}

/** The stable's birth registrations as stored. */
fun Stable.births(): List<BirthRegistrationDto> =
    synchronized(birthRegistrations) { birthRegistrations.map { birthJson.decodeFromJsonElement<BirthRegistrationDto>(it) } }

/** Stores [reg] in place of the registration with its id, or adds it. */
private fun Stable.storeBirth(reg: BirthRegistrationDto) = synchronized(birthRegistrations) {
    val json = birthJson.encodeToJsonElement(reg).jsonObject
    val i = birthRegistrations.indexOfFirst { it["id"]?.jsonPrimitive?.contentOrNull == reg.id }
    if (i >= 0) birthRegistrations[i] = json else birthRegistrations += json
}

private fun Stable.removeBirth(id: String) = synchronized(birthRegistrations) {
    birthRegistrations.removeIf { it["id"]?.jsonPrimitive?.contentOrNull == id }
}

/** An animal's registered parturitions (as dam), oldest first. */
fun Stable.parturitionsOf(animalId: String): List<BirthEntryDto> =
    births().flatMap { it.entries }.filter { it.animalId == animalId }.sortedBy { it.effectiveParturitionDate }

fun BackendState.stableAnimals(stableId: String): List<AnimalDto> = animals.values.filter { it.stableId == stableId }.map { it.dto }

private fun BackendState.animalIn(stableId: String, id: String): AnimalDto? = animals[id]?.takeIf { it.stableId == stableId }?.dto

private fun AnimalDto.label() = code ?: electronicCode ?: name ?: id

/** The parturitions before the registered ones: as set by hand, else as last estimated. */
fun BackendState.effectivePrior(animalId: String): Int = herd.priorSet[animalId] ?: herd.priorEstimated[animalId] ?: 0

/** Parturitions before the first registered one, from the age then: one a year from the second year of life. */
private fun estimatePrior(animal: AnimalDto, firstParturition: String): Int {
    val born = animal.birthDate.isoDay() ?: return 0
    val first = firstParturition.isoDay() ?: return 0
    return (ChronoUnit.YEARS.between(born, first).toInt() - 1).coerceAtLeast(0)
}

/** Re-estimates the prior parturitions of every dam with registered births; the number whose estimate changed. */
fun recalculatePriorParturitions(state: BackendState, stable: Stable): Int {
    val firstByDam = stable.births().flatMap { it.entries }.groupBy { it.animalId }
        .mapValues { (_, entries) -> entries.minOf { it.effectiveParturitionDate } }
    var changed = 0
    firstByDam.forEach { (damId, first) ->
        val dam = state.animalIn(stable.id, damId) ?: return@forEach
        val estimate = estimatePrior(dam, first)
        if (state.herd.priorEstimated.put(damId, estimate) != estimate) changed++
    }
    return changed
}

private fun BackendState.animalBirths(stable: Stable, animalId: String): AnimalBirthsDto {
    val prior = effectivePrior(animalId)
    val births = stable.parturitionsOf(animalId).mapIndexed { i, e ->
        AnimalBirthDto(e.id, e.effectiveParturitionDate, prior + i + 1, e.bornCount, e.liveCount, e.stillbornCount, e.sireCode, e.sireName, e.notes)
    }
    return AnimalBirthsDto(herd.priorSet[animalId], herd.priorEstimated[animalId] ?: 0, prior, births.reversed())
}

/** Corrected daily yields of [tests] by the day's scheme; the day's totals follow. */
private fun MilkRecordingSessionDto.computed(tests: List<AnimalMilkTestDto>, flockTotal: Double?): MilkRecordingSessionDto {
    val measured = tests.sumOf { it.measuredYieldKg }
    val factor = when {
        scheme == "A" -> 1.0
        flockTotal != null && measured > 0 -> flockTotal / measured
        else -> 2.0
    }
    val corrected = tests.map { it.copy(correctedDailyYieldKg = (it.measuredYieldKg * factor).r2()) }
    return copy(totalFlockDailyYieldKg = flockTotal, tests = corrected, measuredTotalKg = measured.r2(), animalsMeasured = tests.size)
}

private fun MilkRecordingSessionDto.summary() = MilkSessionSummaryDto(id, stableId, null, date, scheme, measuredTotalKg, animalsMeasured, createdAt)
private fun WeighingSessionDto.summary() = WeighingSummaryDto(id, stableId, null, date, animalsWeighed, averageWeightKg, createdAt)

private fun BirthRegistrationDto.summary() = BirthRegistrationSummaryDto(
    id, stableId, date, notes, entries.size, entries.sumOf { it.bornCount }, entries.sumOf { it.liveCount }, entries.sumOf { it.offspring.size }, createdAt,
)

/** Why [day] can't be a recording date, or null. */
private fun dayProblem(day: String?): String? {
    val d = day.isoDay() ?: return "Μη έγκυρη ημερομηνία (ΕΕΕΕ-ΜΜ-ΗΗ)."
    return if (d.isAfter(LocalDate.now())) "Η ημερομηνία δεν μπορεί να είναι μελλοντική." else null
}

/** Why an animal can't be measured in the stable's recording, or null. */
private fun BackendState.measureProblem(stableId: String, animalId: String, femaleOnly: Boolean): String? {
    val a = animalIn(stableId, animalId) ?: return "Το ζώο δεν βρέθηκε σε αυτόν τον στάβλο."
    return when {
        a.isRemoved -> "Το ζώο ${a.label()} έχει αφαιρεθεί από το μητρώο."
        femaleOnly && a.gender != "Female" -> "Το ζώο ${a.label()} δεν είναι θηλυκό."
        else -> null
    }
}

fun Route.herdImprovementRoutes(state: BackendState) = route("/api/stables/{id}") {
    route("/milk-recordings") {
        get {
            val stable = call.herdStable(state) ?: return@get
            call.respond(state.herd.milkSessions.values.filter { it.stableId == stable.id }
                .sortedWith(compareByDescending<MilkRecordingSessionDto> { it.date }.thenByDescending { it.createdAt })
                .map { it.summary() }.page(call))
        }
        post {
            val stable = call.herdStable(state) ?: return@post
            val req = call.body<CreateMilkSessionRequest>() ?: return@post
            dayProblem(req.date)?.let { return@post call.fail(HttpStatusCode.BadRequest, it) }
            if (req.scheme !in schemes) return@post call.fail(HttpStatusCode.BadRequest, "Άγνωστο σχήμα γαλακτομέτρησης.")
            if ((req.totalFlockDailyYieldKg ?: 0.0) < 0) return@post call.fail(HttpStatusCode.BadRequest, "Η ημερήσια παραγωγή του κοπαδιού δεν μπορεί να είναι αρνητική.")
            val session = MilkRecordingSessionDto(
                UUID.randomUUID().toString(), stable.id, req.date.take(10), req.scheme, req.totalFlockDailyYieldKg,
                req.notes?.trim()?.ifBlank { null }, createdAt = OffsetDateTime.now().toString(),
            )
            state.herd.milkSessions[session.id] = session
            call.respond(HttpStatusCode.Created, session)
        }
        get("/{sid}") {
            val stable = call.herdStable(state) ?: return@get
            call.respond(call.milkSession(state, stable) ?: return@get)
        }
        delete("/{sid}") {
            val stable = call.herdStable(state) ?: return@delete
            val session = call.milkSession(state, stable) ?: return@delete
            state.herd.milkSessions.remove(session.id)
            call.respond(HttpStatusCode.NoContent)
        }
        put("/{sid}/tests") {
            val stable = call.herdStable(state) ?: return@put
            val session = call.milkSession(state, stable) ?: return@put
            val req = call.body<SyncMilkSessionRequest>() ?: return@put
            val positions = req.entries.map { it.positionNumber } + req.emptyPositions
            val problem = req.entries.firstNotNullOfOrNull { state.measureProblem(stable.id, it.animalId, femaleOnly = true) }
                ?: positions.groupBy { it }.entries.firstOrNull { it.value.size > 1 }?.let { "Η θέση ${it.key} δόθηκε δύο φορές." }
                ?: req.entries.groupBy { it.animalId }.entries.firstOrNull { it.value.size > 1 }
                    ?.let { "Το ζώο ${state.animals[it.key]?.dto?.label()} μετρήθηκε δύο φορές." }
                ?: req.entries.firstOrNull { it.measuredYieldKg < 0 }?.let { "Η ποσότητα γάλακτος δεν μπορεί να είναι αρνητική (θέση ${it.positionNumber})." }
                ?: if ((req.totalFlockDailyYieldKg ?: 0.0) < 0) "Η ημερήσια παραγωγή του κοπαδιού δεν μπορεί να είναι αρνητική." else null
            problem?.let { return@put call.fail(HttpStatusCode.BadRequest, it) }
            val day = session.date
            val tests = req.entries.map { e ->
                val animal = state.animals.getValue(e.animalId).dto
                val lactation = stable.parturitionsOf(e.animalId).lastOrNull { it.effectiveParturitionDate <= day }
                AnimalMilkTestDto(
                    session.tests.find { it.animalId == e.animalId }?.id ?: UUID.randomUUID().toString(), e.animalId, animal.code, animal.name,
                    lactation?.id, e.positionNumber, e.scanPosition, day, e.measuredYieldKg, e.measuredYieldKg, e.fatPct, e.proteinPct,
                    e.somaticCellCountK, e.healthFlag, e.notes,
                )
            }.sortedBy { it.positionNumber }
            val updated = session.copy(emptyPositions = req.emptyPositions.sorted()).computed(tests, req.totalFlockDailyYieldKg)
            state.herd.milkSessions[session.id] = updated
            call.respond(updated)
        }
    }

    route("/weighings") {
        get {
            val stable = call.herdStable(state) ?: return@get
            call.respond(state.herd.weighings.values.filter { it.stableId == stable.id }
                .sortedWith(compareByDescending<WeighingSessionDto> { it.date }.thenByDescending { it.createdAt })
                .map { it.summary() }.page(call))
        }
        post {
            val stable = call.herdStable(state) ?: return@post
            val req = call.body<CreateWeighingSessionRequest>() ?: return@post
            dayProblem(req.sessionDate)?.let { return@post call.fail(HttpStatusCode.BadRequest, it) }
            val session = WeighingSessionDto(
                UUID.randomUUID().toString(), stable.id, req.sessionDate.take(10), req.notes?.trim()?.ifBlank { null },
                createdAt = OffsetDateTime.now().toString(),
            )
            state.herd.weighings[session.id] = session
            call.respond(HttpStatusCode.Created, session)
        }
        get("/{sid}") {
            val stable = call.herdStable(state) ?: return@get
            call.respond(call.weighing(state, stable) ?: return@get)
        }
        delete("/{sid}") {
            val stable = call.herdStable(state) ?: return@delete
            val session = call.weighing(state, stable) ?: return@delete
            state.herd.weighings.remove(session.id)
            call.respond(HttpStatusCode.NoContent)
        }
        put("/{sid}/entries") {
            val stable = call.herdStable(state) ?: return@put
            val session = call.weighing(state, stable) ?: return@put
            val req = call.body<SyncWeighingSessionRequest>() ?: return@put
            val problem = req.entries.firstNotNullOfOrNull { state.measureProblem(stable.id, it.animalId, femaleOnly = false) }
                ?: req.entries.groupBy { it.positionNumber }.entries.firstOrNull { it.value.size > 1 }?.let { "Η θέση ${it.key} δόθηκε δύο φορές." }
                ?: req.entries.groupBy { it.animalId }.entries.firstOrNull { it.value.size > 1 }
                    ?.let { "Το ζώο ${state.animals[it.key]?.dto?.label()} ζυγίστηκε δύο φορές." }
                ?: req.entries.firstOrNull { it.weightKg <= 0 }?.let { "Το βάρος πρέπει να είναι θετικό (θέση ${it.positionNumber})." }
            problem?.let { return@put call.fail(HttpStatusCode.BadRequest, it) }
            val weights = req.entries.map { e ->
                val animal = state.animals.getValue(e.animalId).dto
                AnimalWeightDto(
                    session.weights.find { it.animalId == e.animalId }?.id ?: UUID.randomUUID().toString(), e.animalId, animal.code, animal.name,
                    e.positionNumber, e.scanPosition, session.date, e.weightKg, e.notes,
                )
            }.sortedBy { it.positionNumber }
            val updated = session.copy(
                weights = weights, animalsWeighed = weights.size,
                averageWeightKg = if (weights.isEmpty()) 0.0 else weights.map { it.weightKg }.average().r2(),
            )
            state.herd.weighings[session.id] = updated
            call.respond(updated)
        }
    }

    route("/birth-registrations") {
        get {
            val stable = call.herdStable(state) ?: return@get
            call.respond(stable.births().sortedWith(compareByDescending<BirthRegistrationDto> { it.date }.thenByDescending { it.createdAt })
                .map { it.summary() }.page(call))
        }
        post {
            val stable = call.herdStable(state) ?: return@post
            val req = call.body<CreateBirthRegistrationRequest>() ?: return@post
            dayProblem(req.date)?.let { return@post call.fail(HttpStatusCode.BadRequest, it) }
            val reg = BirthRegistrationDto(
                UUID.randomUUID().toString(), stable.id, req.date.take(10), req.notes?.trim()?.ifBlank { null },
                createdAt = OffsetDateTime.now().toString(),
            )
            stable.storeBirth(reg)
            call.respond(HttpStatusCode.Created, reg)
        }
        get("/dam-candidates") {
            val stable = call.herdStable(state) ?: return@get
            val q = call.request.queryParameters
            val query = q["query"]?.norm()?.trim()?.ifBlank { null }
            val limit = q["limit"]?.toIntOrNull()?.coerceIn(1, 200) ?: 20
            val lastBirth = stable.births().flatMap { it.entries }.groupBy { it.animalId }.mapValues { (_, e) -> e.maxOf { it.effectiveParturitionDate } }
            call.respond(state.stableAnimals(stable.id).filter { it.gender == "Female" && !it.isRemoved }
                .filter { a -> query == null || listOfNotNull(a.code, a.electronicCode, a.name).any { query in it.norm() } }
                .sortedBy { it.code.orEmpty() }.take(limit)
                .map { DamPickDto(it.id, it.code, it.electronicCode, it.name, it.species, it.raceName, it.birthDate, lastBirth[it.id]) })
        }
        get("/sire-candidates") {
            val stable = call.herdStable(state) ?: return@get
            val q = call.request.queryParameters
            val species = q["species"] ?: return@get call.fail(HttpStatusCode.BadRequest, "Λείπει το είδος.")
            val query = q["query"]?.norm()?.trim()?.ifBlank { null }
            val limit = q["limit"]?.toIntOrNull()?.coerceIn(1, 200) ?: 20
            call.respond(state.stableAnimals(stable.id).filter { it.gender == "Male" && !it.isRemoved && it.species == species }
                .filter { a -> query == null || listOfNotNull(a.code, a.electronicCode, a.name).any { query in it.norm() } }
                .sortedBy { it.code.orEmpty() }.take(limit)
                .map { ParentPickDto(it.id, it.code, it.name, it.species, it.raceName, it.birthDate) })
        }
        get("/{rid}") {
            val stable = call.herdStable(state) ?: return@get
            call.respond(call.birthRegistration(stable) ?: return@get)
        }
        delete("/{rid}") {
            val stable = call.herdStable(state) ?: return@delete
            val reg = call.birthRegistration(stable) ?: return@delete
            stable.removeBirth(reg.id)
            call.respond(HttpStatusCode.NoContent)
        }
        put("/{rid}") {
            val stable = call.herdStable(state) ?: return@put
            val reg = call.birthRegistration(stable) ?: return@put
            val req = call.body<SyncBirthRegistrationRequest>() ?: return@put
            dayProblem(req.date)?.let { return@put call.fail(HttpStatusCode.BadRequest, it) }
            val synced = state.syncBirths(stable, reg, req).getOrElse { return@put call.fail(HttpStatusCode.BadRequest, it.message.orEmpty()) }
            stable.storeBirth(synced)
            call.respond(synced)
        }
    }

    route("/animals/{aid}") {
        get("/milk-tests") {
            val stable = call.visibleStable(state) ?: return@get
            val animal = call.stableAnimal(state, stable) ?: return@get
            val all = state.herd.milkSessions.values.filter { it.stableId == stable.id }.flatMap { s ->
                s.tests.filter { it.animalId == animal.id }.map {
                    AnimalMilkTestHistoryDto(s.id, s.date, s.scheme, it.measuredYieldKg, it.correctedDailyYieldKg, it.fatPct, it.proteinPct)
                }
            }.sortedByDescending { it.date }
            val page = all.page(call)
            call.respond(AnimalMilkHistoryPageDto(page.items, page.pageIndex, page.pageSize, page.totalCount,
                if (all.isEmpty()) 0.0 else all.map { it.correctedDailyYieldKg }.average().r2()))
        }
        get("/lactation-curves") {
            val stable = call.visibleStable(state) ?: return@get
            val animal = call.stableAnimal(state, stable) ?: return@get
            call.respond(lactationCurves(state, stable, animal.id))
        }
        get("/weights") {
            val stable = call.visibleStable(state) ?: return@get
            val animal = call.stableAnimal(state, stable) ?: return@get
            val all = state.herd.weighings.values.filter { it.stableId == stable.id }.flatMap { s ->
                s.weights.filter { it.animalId == animal.id }.map { AnimalWeightHistoryDto(s.id, s.date, it.weightKg) }
            }.sortedByDescending { it.date }
            val page = all.page(call)
            call.respond(AnimalWeightHistoryPageDto(page.items, page.pageIndex, page.pageSize, page.totalCount,
                if (all.isEmpty()) 0.0 else all.map { it.weightKg }.average().r2()))
        }
        get("/births") {
            val stable = call.visibleStable(state) ?: return@get
            val animal = call.stableAnimal(state, stable) ?: return@get
            call.respond(state.animalBirths(stable, animal.id))
        }
        put("/prior-parturitions") {
            val stable = call.herdStable(state) ?: return@put
            val animal = call.stableAnimal(state, stable) ?: return@put
            val req = call.body<SetPriorParturitionsRequest>() ?: return@put
            val value = req.priorParturitions
            if (value != null && value < 0) return@put call.fail(HttpStatusCode.BadRequest, "Οι προηγούμενοι τοκετοί δεν μπορεί να είναι αρνητικοί.")
            if (animal.gender != "Female") return@put call.fail(HttpStatusCode.BadRequest, "Προηγούμενοι τοκετοί δηλώνονται μόνο για θηλυκά.")
            if (value == null) state.herd.priorSet.remove(animal.id) else state.herd.priorSet[animal.id] = value
            call.respond(state.animalBirths(stable, animal.id))
        }
    }

    route("/rankings") {
        get("/phenotypic") {
            val stable = call.herdStable(state) ?: return@get
            val q = call.request.queryParameters
            val trait = q["trait"]?.takeIf { it in TRAITS } ?: return@get call.fail(HttpStatusCode.BadRequest, "Άγνωστο χαρακτηριστικό κατάταξης.")
            call.respond(phenotypicRanking(state, stable, trait, q["species"], q["gender"], q["operationId"]))
        }
        get("/ebv") {
            val stable = call.herdStable(state) ?: return@get
            val q = call.request.queryParameters
            fun weight(name: String, default: Double) = q[name]?.let { it.toDoubleOrNull() ?: Double.NaN } ?: default
            val weights = Triple(weight("weightMilk", 1.0), weight("weightOffspring", 1.0), weight("weightGrowth", 0.0))
            if (weights.toList().any { it.isNaN() || it < 0 }) return@get call.fail(HttpStatusCode.BadRequest, "Τα βάρη πρέπει να είναι μη αρνητικοί αριθμοί.")
            call.respond(ebvRanking(state, stable, q["species"], q["gender"], q["operationId"], weights))
        }
    }
}

private suspend fun ApplicationCall.milkSession(state: BackendState, stable: Stable): MilkRecordingSessionDto? =
    state.herd.milkSessions[parameters["sid"].orEmpty()]?.takeIf { it.stableId == stable.id }
        ?: run { fail(HttpStatusCode.NotFound, "Η γαλακτομέτρηση δεν βρέθηκε."); null }

private suspend fun ApplicationCall.weighing(state: BackendState, stable: Stable): WeighingSessionDto? =
    state.herd.weighings[parameters["sid"].orEmpty()]?.takeIf { it.stableId == stable.id }
        ?: run { fail(HttpStatusCode.NotFound, "Το ζύγισμα δεν βρέθηκε."); null }

private suspend fun ApplicationCall.birthRegistration(stable: Stable): BirthRegistrationDto? =
    stable.births().find { it.id == parameters["rid"] }
        ?: run { fail(HttpStatusCode.NotFound, "Η καταγραφή γεννήσεων δεν βρέθηκε."); null }

private suspend fun ApplicationCall.stableAnimal(state: BackendState, stable: Stable): AnimalDto? =
    state.animalIn(stable.id, parameters["aid"].orEmpty()) ?: run { fail(HttpStatusCode.NotFound, "Το ζώο δεν βρέθηκε σε αυτόν τον στάβλο."); null }

/**
 * [reg] with [req]'s date, notes and entries, each entry checked and filled from the registry; the
 * offspring already consumed by an addition stay consumed. A failure carries the Greek reason.
 */
private fun BackendState.syncBirths(stable: Stable, reg: BirthRegistrationDto, req: SyncBirthRegistrationRequest): Result<BirthRegistrationDto> = runCatching {
    val consumed = reg.entries.flatMap { it.offspring }.filter { it.consumed }.mapNotNull { it.code }.toSet()
    val otherCodes = stable.births().filter { it.id != reg.id }.flatMap { r -> r.entries.flatMap { it.offspring } }.mapNotNull { it.code }.toSet()
    val seenDams = mutableSetOf<String>()
    val seenCodes = mutableSetOf<String>()
    val entries = req.entries.map { e ->
        val dam = animalIn(stable.id, e.animalId) ?: error("Η μητέρα δεν βρέθηκε σε αυτόν τον στάβλο.")
        require(dam.gender == "Female") { "Το ζώο ${dam.label()} δεν είναι θηλυκό." }
        require(!dam.isRemoved) { "Το ζώο ${dam.label()} έχει αφαιρεθεί από το μητρώο." }
        require(seenDams.add(dam.id)) { "Η μητέρα ${dam.label()} δόθηκε δύο φορές." }
        val sire = e.sireId?.let { id ->
            animalIn(stable.id, id)?.takeIf { it.gender == "Male" && it.species == dam.species }
                ?: error("Ο πατέρας της ${dam.label()} πρέπει να είναι αρσενικό του ίδιου είδους στον στάβλο.")
        }
        require(e.bornCount >= 1) { "Η ${dam.label()}: τα γεννηθέντα πρέπει να είναι τουλάχιστον 1." }
        require(e.liveCount in 0..e.bornCount) { "Η ${dam.label()}: τα ζωντανά (${e.liveCount}) δεν μπορεί να είναι περισσότερα από τα γεννηθέντα (${e.bornCount})." }
        require(e.offspring.size <= e.liveCount) { "Η ${dam.label()}: δηλώθηκαν ${e.offspring.size} απόγονοι για ${e.liveCount} ζωντανά." }
        val override = e.parturitionDateOverride?.takeIf { it.isNotBlank() }?.let { d ->
            dayProblem(d)?.let { error("Η ${dam.label()}: $it") }
            d.take(10)
        }
        val offspring = e.offspring.map { o ->
            require(o.gender == "Male" || o.gender == "Female") { "Η ${dam.label()}: άγνωστο φύλο απογόνου." }
            val code = o.code?.trim()?.uppercase()?.ifBlank { null }
            if (code != null) {
                require(seenCodes.add(code) && code !in otherCodes) { "Ο κωδικός απογόνου $code δηλώθηκε ήδη." }
            }
            BirthOffspringDto(code, o.gender, o.available, consumed = code != null && code in consumed)
        }
        val prev = reg.entries.find { it.animalId == dam.id }
        BirthEntryDto(
            prev?.id ?: UUID.randomUUID().toString(), dam.id, dam.code, dam.name, dam.species, dam.raceName, dam.birthDate,
            sire?.id, sire?.code, sire?.name, override, override ?: req.date.take(10),
            e.bornCount, e.liveCount, e.bornCount - e.liveCount, e.notes?.trim()?.ifBlank { null }, offspring,
        )
    }
    reg.copy(date = req.date.take(10), notes = req.notes?.trim()?.ifBlank { null }, entries = entries)
}
