// Part of the stand-in for the AMS backend server, which can't be had here: a stable's animal
// registry (api/stables/{id}/animals), as the completed variations left it.
package stubs.backend

import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.get
import io.ktor.server.routing.route
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.AnimalSortBy

/** The order of [AnimalSortBy], ties by code then id. */
private fun animalOrder(sortBy: AnimalSortBy): Comparator<AnimalDto> {
    val key: Comparator<AnimalDto> = when (sortBy) {
        AnimalSortBy.AnimalCode -> compareBy { it.code ?: it.electronicCode ?: "" }
        AnimalSortBy.BirthDate -> compareBy { it.birthDate ?: "" }
        AnimalSortBy.Gender -> compareBy { it.gender }
        AnimalSortBy.Species -> compareBy { it.species }
        AnimalSortBy.Race -> compareBy { it.raceName?.norm() ?: "" }
    }
    return key.thenBy { it.code ?: "" }.thenBy { it.id }
}

/** Anyone who sees the stable reads its animals (the registry, herd checks and herd improvement use them). */
fun Route.animalRoutes(state: BackendState) = route("/api/stables/{id}/animals") {
    get {
        val stable = call.visibleStable(state) ?: return@get
        val q = call.request.queryParameters
        val operationId = q["operationId"]?.ifBlank { null }
        val isRemoved = q["isRemoved"]?.toBooleanStrictOrNull()
        val search = q["search"]?.trim()?.norm()?.ifBlank { null }
        val sortBy = AnimalSortBy.entries.firstOrNull { it.name.equals(q["sortBy"], ignoreCase = true) } ?: AnimalSortBy.AnimalCode
        val descending = q["sortDescending"]?.toBooleanStrictOrNull() ?: false
        val rows = state.animalsOf(stable.id)
            .filter { operationId == null || it.operationId == operationId }
            .filter { isRemoved == null || it.isRemoved == isRemoved }
            .filter { a -> search == null || listOfNotNull(a.code, a.electronicCode, a.name).any { search in it.norm() } }
            .sortedWith(animalOrder(sortBy).let { if (descending) it.reversed() else it })
        call.respond(rows.page(call))
    }
    get("/parent-candidates") { call.respondParentCandidates(state) }
}
