// Part of the stand-in for the AMS backend server, which can't be had here: a stable's operations
// (holdings) under api/stables/{id}/operations, kept in memory with the stable.
package stubs.backend

import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.route
import java.util.UUID
import alsarix.admin.network.CreateOperationRequest
import alsarix.admin.network.OperationDto

/** "lastName firstName (breederCode)", without the parentheses when there is no code. */
fun OperationDto.label(): String =
    "$lastName $firstName".trim() + (breederCode?.let { " ($it)" } ?: "")

/** The Greek breeder code the app checks elsewhere: EL and 8 digits. */
private val breederCodeFormat = Regex("EL\\d{8}")

/** The operation as stored: names trimmed, the code trimmed and upper-cased, a blank code none. */
private fun CreateOperationRequest.toOperation(id: String) =
    OperationDto(id, firstName.trim(), lastName.trim(), breederCode?.trim()?.uppercase()?.ifBlank { null })

/** Why [op] can't be stored in this stable, as the status and message to answer, or null. */
private fun Stable.problem(op: OperationDto): Pair<HttpStatusCode, String>? = when {
    op.lastName.isBlank() -> HttpStatusCode.BadRequest to "Το επώνυμο είναι υποχρεωτικό."
    op.breederCode != null && !op.breederCode.matches(breederCodeFormat) ->
        HttpStatusCode.BadRequest to "Ο κωδικός εκμετάλλευσης πρέπει να είναι EL και 8 ψηφία (π.χ. EL12345678)."
    op.breederCode != null && operationList.any { it.id != op.id && it.breederCode == op.breederCode } ->
        HttpStatusCode.Conflict to "Υπάρχει ήδη εκμετάλλευση με κωδικό ${op.breederCode} σε αυτόν τον στάβλο."
    else -> null
}

/** Anyone who sees the stable reads its operations (every tab uses them); changing them needs the registry right. */
fun Route.operationRoutes(state: BackendState) = route("/api/stables/{id}/operations") {
    get {
        val stable = call.visibleStable(state) ?: return@get
        val ops = synchronized(stable.operationList) { stable.operationList.toList() }
        call.respond(ops.sortedWith(compareBy({ it.lastName.norm() }, { it.firstName.norm() }, { it.id })).page(call))
    }
    post {
        val stable = call.registryStable(state) ?: return@post
        val op = call.body<CreateOperationRequest>()?.toOperation(UUID.randomUUID().toString()) ?: return@post
        val problem = synchronized(stable.operationList) { stable.problem(op).also { if (it == null) stable.operationList += op } }
        problem?.let { return@post call.fail(it.first, it.second) }
        call.respond(HttpStatusCode.Created, op)
    }
    put("/{opId}") {
        val stable = call.registryStable(state) ?: return@put
        val op = call.body<CreateOperationRequest>()?.toOperation(call.parameters["opId"].orEmpty()) ?: return@put
        val problem = synchronized(stable.operationList) {
            val index = stable.operationList.indexOfFirst { it.id == op.id }
            if (index < 0) HttpStatusCode.NotFound to "Η εκμετάλλευση δεν βρέθηκε."
            else stable.problem(op).also { if (it == null) stable.operationList[index] = op }
        }
        problem?.let { return@put call.fail(it.first, it.second) }
        call.respond(op)
    }
}
