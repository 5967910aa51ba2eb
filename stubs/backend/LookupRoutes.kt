// Part of the stand-in for the AMS backend server, which can't be had here: the breeds and the
// administrative hierarchy, which no screen of the app edits, served from the small data files in
// stubs/backend/data.
package stubs.backend

import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.get
import alsarix.admin.network.LookupItemDto
import alsarix.admin.network.RaceLookupDto

/** The rows of a tab-separated data file on the classpath, without its # comment lines. */
fun dataRows(name: String): List<List<String>> =
    (BackendState::class.java.getResourceAsStream("/stubs/backend/data/$name") ?: error("missing data file $name"))
        .bufferedReader(Charsets.UTF_8).readLines()
        .filter { it.isNotBlank() && !it.startsWith("#") }
        .map { line -> line.split('\t').map { it.trim() } }

/** The breeds of both species. */
val races: List<RaceLookupDto> by lazy { dataRows("races.tsv").map { RaceLookupDto(it[0], it[2], it[1]) } }

/** (level, parent id) -> the items of that level under that parent. */
private val hierarchy: Map<Pair<String, String>, List<LookupItemDto>> by lazy {
    dataRows("hierarchy.tsv").groupBy({ it[1] to it[2] }, { LookupItemDto(it[0], it[3]) })
}

private val hierarchyLevels = setOf("regional-units", "municipalities", "municipal-units", "municipal-communities")

fun Route.lookupRoutes() {
    get("/api/reference/races") {
        call.respond(races)
    }
    get("/api/admin/hierarchy/{level}") {
        val level = call.parameters["level"].orEmpty()
        if (level !in hierarchyLevels) return@get call.fail(HttpStatusCode.NotFound, "Άγνωστο επίπεδο διοικητικής διαίρεσης.")
        val parentId = call.request.queryParameters["parentId"]
            ?: return@get call.fail(HttpStatusCode.BadRequest, "Λείπει η γονική περιοχή (parentId).")
        call.respond(hierarchy[level to parentId].orEmpty().sortedBy { it.name.norm() })
    }
}
