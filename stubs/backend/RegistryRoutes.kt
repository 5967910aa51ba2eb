// Part of the stand-in for the AMS backend server, which can't be had here: a stable's censuses,
// computed from the animals the variations brought in.
package stubs.backend

import io.ktor.http.HttpStatusCode
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.route
import java.time.LocalDate
import java.time.OffsetDateTime
import java.util.UUID
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.CensusAnimalRefDto
import alsarix.admin.network.CensusDto
import alsarix.admin.network.CensusPreviewDto
import alsarix.admin.network.CensusSpeciesPreviewDto
import alsarix.admin.network.CreateCensusRequest

private fun String?.day(): LocalDate? = this?.take(10)?.let { runCatching { LocalDate.parse(it) }.getOrNull() }

/** Whether the animal was in the stable on [day]: entered by then and not removed by then. */
private fun AnimalDto.aliveOn(day: LocalDate): Boolean {
    val entered = entryDate.day() ?: return false
    val removed = removedAt.day()
    return !entered.isAfter(day) && (!isRemoved || removed == null || removed.isAfter(day))
}

/** The census bucket on [day]: females a year old or more, males six months or more, the rest (no birth date too). */
private fun AnimalDto.bucketOn(day: LocalDate): Int {
    val born = birthDate.day() ?: return 2
    return when {
        gender == "Female" && !born.plusYears(1).isAfter(day) -> 0
        gender == "Male" && !born.plusMonths(6).isAfter(day) -> 1
        else -> 2
    }
}

private fun AnimalDto.ref() = CensusAnimalRefDto(id, code, name, gender, birthDate, operationId)

fun Route.registryRoutes(state: BackendState) = route("/api/stables/{id}") {
    route("/census") {
        get("/preview") {
            val stable = call.registryStable(state) ?: return@get
            val day = call.request.queryParameters["asOf"].day()
                ?: return@get call.fail(HttpStatusCode.BadRequest, "Μη έγκυρη ημερομηνία απογραφής.")
            call.respond(preview(state, stable.id, call.request.queryParameters["operationId"], day))
        }
        post {
            val stable = call.registryStable(state) ?: return@post
            val req = call.body<CreateCensusRequest>() ?: return@post
            val day = req.asOf.day() ?: return@post call.fail(HttpStatusCode.BadRequest, "Μη έγκυρη ημερομηνία απογραφής.")
            if (day.isAfter(LocalDate.now())) return@post call.fail(HttpStatusCode.BadRequest, "Η απογραφή δεν μπορεί να έχει μελλοντική ημερομηνία.")
            val operation = req.operationId?.let { id -> stable.operationList.find { it.id == id } ?: return@post call.fail(HttpStatusCode.NotFound, "Η εκμετάλλευση δεν βρέθηκε.") }
            val counts = preview(state, stable.id, req.operationId, day).species.associateBy { it.species }
            fun c(species: String, pick: (CensusSpeciesPreviewDto) -> Int) = counts[species]?.let(pick) ?: 0
            val census = CensusDto(
                UUID.randomUUID().toString(), operation?.id, operation?.label(), day.toString(), OffsetDateTime.now().toString(),
                c("Sheep") { it.femaleOver1yCount }, c("Sheep") { it.maleOver6mCount }, c("Sheep") { it.restCount },
                c("Goat") { it.femaleOver1yCount }, c("Goat") { it.maleOver6mCount }, c("Goat") { it.restCount },
                counts.values.sumOf { it.femaleOver1yCount + it.maleOver6mCount + it.restCount },
            )
            state.censuses.getOrPut(stable.id) { mutableListOf() }.add(census)
            call.respond(HttpStatusCode.Created, census)
        }
        get {
            val stable = call.registryStable(state) ?: return@get
            val q = call.request.queryParameters
            val list = state.censuses[stable.id].orEmpty().toList()
                .filter { if (q["stableWideOnly"] == "true") it.operationId == null else q["operationId"] == null || it.operationId == q["operationId"] }
                .sortedWith(compareByDescending<CensusDto> { it.asOf }.thenByDescending { it.createdAt })
            call.respond(list.page(call))
        }
    }
}

/** The stable's (or one operation's) animals alive on [day], per species, in their buckets. */
private fun preview(state: BackendState, stableId: String, operationId: String?, day: LocalDate): CensusPreviewDto {
    val alive = state.animals.values.filter { it.stableId == stableId }.map { it.dto }
        .filter { (operationId == null || it.operationId == operationId) && it.aliveOn(day) }
    val species = listOf("Sheep", "Goat").map { sp ->
        val buckets = alive.filter { it.species == sp }.sortedBy { it.code.orEmpty() }.groupBy { it.bucketOn(day) }
        fun refs(b: Int) = buckets[b].orEmpty().map { it.ref() }
        CensusSpeciesPreviewDto(sp, refs(0).size, refs(1).size, refs(2).size, refs(0), refs(1), refs(2))
    }
    return CensusPreviewDto(day.toString(), operationId, species)
}
