// Part of the stand-in for the AMS backend server, which can't be had here: stables and their
// access as the acting user (api/stables), the inbox and device registration.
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
import java.util.UUID
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonPrimitive
import alsarix.admin.network.CreateStableRequest
import alsarix.admin.network.RegisterDeviceRequest
import alsarix.admin.network.StableAccessPermissionsRequest
import alsarix.admin.network.StableAccessUserDto
import alsarix.admin.network.StableQuotaDto
import alsarix.admin.network.UpdateStableRequest

/** The stable in the path if the acting user may see it, else null after answering 404/403. */
internal suspend fun ApplicationCall.visibleStable(state: BackendState): Stable? {
    val stable = stableOr404(state, parameters["id"]) ?: return null
    if (state.canSee(acting, stable)) return stable
    fail(HttpStatusCode.Forbidden, "Δεν έχετε πρόσβαση σε αυτόν τον στάβλο.")
    return null
}

/** The stable in the path if the acting user owns it, else null after answering 404/403. */
private suspend fun ApplicationCall.ownedStable(state: BackendState): Stable? {
    val stable = visibleStable(state) ?: return null
    if (stable.ownerUserId == acting.id) return stable
    fail(HttpStatusCode.Forbidden, "Μόνο ο ιδιοκτήτης του στάβλου μπορεί να το κάνει αυτό.")
    return null
}

/** The stable in the path if the acting user may manage its registry (owner or grantee), else null after answering 404/403. */
internal suspend fun ApplicationCall.registryStable(state: BackendState): Stable? {
    val stable = visibleStable(state) ?: return null
    val perms = if (stable.ownerUserId == acting.id) stable.owner else state.grants[acting.id to stable.id]
    if (perms?.canManageRegistry == true) return stable
    fail(HttpStatusCode.Forbidden, "Δεν έχετε δικαίωμα διαχείρισης μητρώου σε αυτόν τον στάβλο.")
    return null
}

private fun UpdateStableRequest.problem(): String? = when {
    name.isBlank() -> "Το όνομα του στάβλου είναι υποχρεωτικό."
    latitude != null && latitude !in -90.0..90.0 -> "Μη έγκυρο γεωγραφικό πλάτος."
    longitude != null && longitude !in -180.0..180.0 -> "Μη έγκυρο γεωγραφικό μήκος."
    (milkPricePerLiter ?: 0.0) < 0 -> "Η τιμή γάλακτος δεν μπορεί να είναι αρνητική."
    else -> null
}

fun Route.stableRoutes(state: BackendState) = route("/api/stables") {
    post {
        val req = call.body<CreateStableRequest>() ?: return@post
        val details = req.run { UpdateStableRequest(name.trim(), description, latitude, longitude, altitude, milkPricePerLiter, autoComputeMilkRevenue) }
        details.problem()?.let { return@post call.fail(HttpStatusCode.BadRequest, it) }
        val owner = call.acting
        val max = owner.maxStables
        if (max != null && state.stables.values.count { it.ownerUserId == owner.id } >= max) {
            return@post call.fail(HttpStatusCode.Conflict, "Έχει συμπληρωθεί το μέγιστο πλήθος στάβλων ($max).")
        }
        val stable = Stable(UUID.randomUUID().toString(), owner.id, details)
        state.stables[stable.id] = stable
        call.respond(HttpStatusCode.Created, stable.dto(state, call.acting))
    }
    get("/all") {
        call.respond(state.stables.values.filter { state.canSee(call.acting, it) }
            .sortedWith(compareBy({ it.details.name.norm() }, { it.id })).map { it.dto(state, call.acting) })
    }
    get("/quota") {
        val user = call.acting
        call.respond(StableQuotaDto(state.stables.values.count { it.ownerUserId == user.id }, user.maxStables))
    }
    get("/{id}") {
        val stable = call.visibleStable(state) ?: return@get
        call.respond(stable.dto(state, call.acting))
    }
    put("/{id}") {
        val stable = call.ownedStable(state) ?: return@put
        val req = call.body<UpdateStableRequest>() ?: return@put
        val details = req.copy(name = req.name.trim())
        details.problem()?.let { return@put call.fail(HttpStatusCode.BadRequest, it) }
        stable.details = details
        call.respond(stable.dto(state, call.acting))
    }
    delete("/{id}") {
        val stable = call.ownedStable(state) ?: return@delete
        state.stables.remove(stable.id)
        state.grants.keys.removeIf { it.second == stable.id }
        call.respond(HttpStatusCode.NoContent)
    }
    get("/{id}/access") {
        val stable = call.ownedStable(state) ?: return@get
        val rows = state.grants.filterKeys { it.second == stable.id }.mapNotNull { (key, g) ->
            state.users[key.first]?.let { u ->
                StableAccessUserDto(u.id, u.email, u.name, u.surname, g.canManageRegistry, g.canManageGroups, g.canRunHerdChecks,
                    g.canManageHerdImprovement, g.canApproveVariations, g.canApproveTagApplications, g.receivesNotifications)
            }
        }
        call.respond(rows.sortedWith(compareBy({ it.surname.norm() }, { it.name.norm() }, { it.email })))
    }
    put("/{id}/access/{uid}") {
        val stable = call.ownedStable(state) ?: return@put
        val user = call.userOr404(state, call.parameters["uid"]) ?: return@put
        val req = call.body<StableAccessPermissionsRequest>() ?: return@put
        if (user.id == stable.ownerUserId) return@put call.fail(HttpStatusCode.Conflict, "Ο χρήστης είναι ήδη ιδιοκτήτης του στάβλου.")
        state.grants[user.id to stable.id] = req
        call.respond(req.grantDto(stable.id))
    }
    delete("/{id}/access/{uid}") {
        val stable = call.ownedStable(state) ?: return@delete
        state.grants.remove(call.parameters["uid"].orEmpty() to stable.id)
            ?: return@delete call.fail(HttpStatusCode.NotFound, "Ο χρήστης δεν έχει πρόσβαση σε αυτόν τον στάβλο.")
        call.respond(HttpStatusCode.NoContent)
    }
    post("/{id}/leave") {
        val stable = call.visibleStable(state) ?: return@post
        if (stable.ownerUserId == call.acting.id) {
            return@post call.fail(HttpStatusCode.Conflict, "Ο ιδιοκτήτης δεν μπορεί να αποχωρήσει από τον στάβλο του· μεταφέρετε πρώτα την κυριότητα.")
        }
        state.grants.remove(call.acting.id to stable.id)
        call.respond(HttpStatusCode.NoContent)
    }
    // The owner's choice is the stable's ownerReceivesNotifications; a grantee's is on the grant.
    put("/{id}/my-notifications") {
        val stable = call.visibleStable(state) ?: return@put
        val body = call.body<JsonObject>() ?: return@put
        val value = (body["value"] ?: body["receiveNotifications"])?.let { runCatching { it.jsonPrimitive.booleanOrNull }.getOrNull() }
            ?: return@put call.fail(HttpStatusCode.BadRequest, "Λείπει η τιμή (value ή receiveNotifications).")
        val key = call.acting.id to stable.id
        if (stable.ownerUserId == call.acting.id) stable.owner = stable.owner.copy(receivesNotifications = value)
        else state.grants.computeIfPresent(key) { _, g -> g.copy(receivesNotifications = value) }
        call.respond(HttpStatusCode.NoContent)
    }
    post("/{id}/birth-registrations/recalculate-prior-parturitions") {
        val stable = call.registryStable(state) ?: return@post
        call.respond(recalculatePriorParturitions(state, stable))
    }
}

fun Route.notificationRoutes(state: BackendState) {
    get("/api/notifications/inbox") {
        val limit = call.request.queryParameters["limit"]?.toIntOrNull()?.coerceIn(0, 1000) ?: 50
        val items = state.inbox[call.acting.id]?.let { synchronized(it) { it.toList() } }.orEmpty()
        call.respond(items.asReversed().take(limit)) // stored oldest first
    }
    post("/api/device/register") {
        val req = call.body<RegisterDeviceRequest>() ?: return@post
        if (req.token.isBlank()) return@post call.fail(HttpStatusCode.BadRequest, "Λείπει το token της συσκευής.")
        state.devices[req.token] = Device(call.me.id, req.platform.name, req.deviceName)
        call.respond(HttpStatusCode.NoContent)
    }
    delete("/api/device/{token}") {
        val token = call.parameters["token"].orEmpty()
        if (state.devices[token]?.userId != call.me.id) return@delete call.fail(HttpStatusCode.NotFound, "Η συσκευή δεν βρέθηκε.")
        state.devices.remove(token)
        call.respond(HttpStatusCode.NoContent)
    }
}
