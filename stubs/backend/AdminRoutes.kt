// Part of the stand-in for the AMS backend server, which can't be had here: the super admin's
// calls (users, stable access and the push test) under /api/admin.
package stubs.backend

import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.route
import java.time.Instant
import java.util.UUID
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import alsarix.admin.network.AdminStableDto
import alsarix.admin.network.CreateUserRequest
import alsarix.admin.network.InboxItem
import alsarix.admin.network.NotificationWindowDto
import alsarix.admin.network.OwnerNotificationsRequest
import alsarix.admin.network.ResetPasswordRequest
import alsarix.admin.network.StableAccessGrantDto
import alsarix.admin.network.StableAccessPermissionsRequest
import alsarix.admin.network.TestPushRequest
import alsarix.admin.network.TransferOwnershipRequest
import alsarix.admin.network.UpdateUserRequest

fun StableAccessPermissionsRequest.grantDto(stableId: String) = StableAccessGrantDto(
    stableId, canManageRegistry, canManageGroups, canRunHerdChecks, canManageHerdImprovement,
    canApproveVariations, canApproveTagApplications, receivesNotifications,
)

fun Route.adminRoutes(state: BackendState) = route("/api/admin") {
    route("/users") {
        get {
            val search = call.request.queryParameters["search"]?.norm()?.trim().orEmpty()
            val status = call.request.queryParameters["status"]
            if (status != null && status !in listOf("Active", "Inactive")) {
                return@get call.fail(HttpStatusCode.BadRequest, "Άγνωστη κατάσταση χρήστη.")
            }
            val users = state.users.values
                .filter { u -> search.isEmpty() || listOf(u.email, u.name, u.surname).any { search in it.norm() } }
                .filter { status == null || it.status == status }
                .sortedWith(compareBy({ it.surname.norm() }, { it.name.norm() }, { it.email }))
            call.respond(users.map { it.summary() }.page(call))
        }
        post {
            val req = call.body<CreateUserRequest>() ?: return@post
            val email = req.email.trim()
            val problem = when {
                !Regex("[^@\\s]+@[^@\\s]+").matches(email) -> "Μη έγκυρο email."
                req.name.isBlank() -> "Το όνομα είναι υποχρεωτικό."
                req.surname.isBlank() -> "Το επώνυμο είναι υποχρεωτικό."
                (req.maxStables ?: 0) < 0 -> "Το μέγιστο πλήθος στάβλων δεν μπορεί να είναι αρνητικό."
                else -> passwordProblem(req.password)
            }
            problem?.let { return@post call.fail(HttpStatusCode.BadRequest, it) }
            if (state.users.values.any { it.email.equals(email, ignoreCase = true) }) {
                return@post call.fail(HttpStatusCode.Conflict, "Υπάρχει ήδη χρήστης με αυτό το email.")
            }
            val user = User(UUID.randomUUID().toString(), email, req.password, req.name.trim(), req.surname.trim(),
                isVet = req.isVet, maxStables = req.maxStables)
            state.users[user.id] = user
            call.respond(HttpStatusCode.Created, user.summary())
        }
        put("/{id}") {
            val user = call.userOr404(state, call.parameters["id"]) ?: return@put
            val req = call.body<UpdateUserRequest>() ?: return@put
            if (req.name.isBlank() || req.surname.isBlank()) return@put call.fail(HttpStatusCode.BadRequest, "Το όνομα και το επώνυμο είναι υποχρεωτικά.")
            if ((req.maxStables ?: 0) < 0) return@put call.fail(HttpStatusCode.BadRequest, "Το μέγιστο πλήθος στάβλων δεν μπορεί να είναι αρνητικό.")
            val w = user.window
            val window = NotificationWindowDto(req.notificationsStartHour ?: w.startHour, req.notificationsStartMinute ?: w.startMinute,
                req.notificationsEndHour ?: w.endHour, req.notificationsEndMinute ?: w.endMinute)
            windowProblem(window)?.let { return@put call.fail(HttpStatusCode.BadRequest, it) }
            user.name = req.name.trim()
            user.surname = req.surname.trim()
            user.maxStables = req.maxStables
            user.window = window
            req.reviewNotificationsEnabled?.let { user.reviewNotificationsEnabled = it }
            call.respond(user.summary())
        }
        post("/{id}/deactivate") {
            val user = call.userOr404(state, call.parameters["id"]) ?: return@post
            if (user.id == call.me.id) return@post call.fail(HttpStatusCode.BadRequest, "Δεν μπορείτε να απενεργοποιήσετε τον εαυτό σας.")
            if (user.status == "Inactive") return@post call.fail(HttpStatusCode.Conflict, "Ο χρήστης είναι ήδη ανενεργός.")
            user.status = "Inactive"
            call.respond(user.summary())
        }
        post("/{id}/activate") {
            val user = call.userOr404(state, call.parameters["id"]) ?: return@post
            if (user.status == "Active") return@post call.fail(HttpStatusCode.Conflict, "Ο χρήστης είναι ήδη ενεργός.")
            user.status = "Active"
            call.respond(user.summary())
        }
        delete("/{id}") {
            val user = call.userOr404(state, call.parameters["id"]) ?: return@delete
            if (user.id == call.me.id) return@delete call.fail(HttpStatusCode.BadRequest, "Δεν μπορείτε να διαγράψετε τον εαυτό σας.")
            val owned = state.stables.values.count { it.ownerUserId == user.id }
            if (owned > 0) {
                return@delete call.fail(HttpStatusCode.Conflict, "Ο χρήστης είναι ιδιοκτήτης στάβλων ($owned)· μεταφέρετε ή διαγράψτε πρώτα τους στάβλους του.")
            }
            state.users.remove(user.id)
            state.grants.keys.removeIf { it.first == user.id }
            state.tokens.values.removeIf { it == user.id }
            state.devices.values.removeIf { it.userId == user.id }
            state.inbox.remove(user.id)
            state.hub.disconnect(user.id)
            call.respond(HttpStatusCode.NoContent)
        }
        post("/{id}/reset-password") {
            val user = call.userOr404(state, call.parameters["id"]) ?: return@post
            val req = call.body<ResetPasswordRequest>() ?: return@post
            passwordProblem(req.newPassword)?.let { return@post call.fail(HttpStatusCode.BadRequest, it) }
            user.password = req.newPassword
            call.respond(HttpStatusCode.NoContent)
        }
    }

    route("/stable-access") {
        get("/stables") {
            val search = call.request.queryParameters["search"]?.norm()?.trim().orEmpty()
            val rows = state.stables.values.map { s ->
                val owner = state.users[s.ownerUserId]
                val o = s.owner
                AdminStableDto(s.id, s.details.name, s.ownerUserId, owner?.fullName.orEmpty(), owner?.status == "Active",
                    s.operations.toList(), o.canManageRegistry, o.canManageGroups, o.canRunHerdChecks,
                    o.canManageHerdImprovement, o.canApproveVariations, o.canApproveTagApplications, o.receivesNotifications)
            }
                .filter { search.isEmpty() || search in it.name.norm() || search in it.ownerName.norm() }
                .sortedWith(compareBy({ it.name.norm() }, { it.id }))
            call.respond(rows.page(call))
        }
        get("/users/{uid}") {
            val user = call.userOr404(state, call.parameters["uid"]) ?: return@get
            call.respond(state.grants.keys.filter { it.first == user.id }.map { it.second }.sorted())
        }
        get("/users/{uid}/grants") {
            val user = call.userOr404(state, call.parameters["uid"]) ?: return@get
            call.respond(state.grants.filterKeys { it.first == user.id }.map { (k, g) -> g.grantDto(k.second) }.sortedBy { it.stableId })
        }
        post("/users/{uid}/stables/{sid}") {
            val user = call.userOr404(state, call.parameters["uid"]) ?: return@post
            val stable = call.stableOr404(state, call.parameters["sid"]) ?: return@post
            val req = call.body<StableAccessPermissionsRequest>() ?: return@post
            if (stable.ownerUserId == user.id) return@post call.fail(HttpStatusCode.Conflict, "Ο χρήστης είναι ήδη ιδιοκτήτης του στάβλου.")
            state.grants[user.id to stable.id] = req
            call.respond(req.grantDto(stable.id))
        }
        delete("/users/{uid}/stables/{sid}") {
            val user = call.userOr404(state, call.parameters["uid"]) ?: return@delete
            val stable = call.stableOr404(state, call.parameters["sid"]) ?: return@delete
            state.grants.remove(user.id to stable.id)
                ?: return@delete call.fail(HttpStatusCode.NotFound, "Ο χρήστης δεν έχει πρόσβαση σε αυτόν τον στάβλο.")
            call.respond(HttpStatusCode.NoContent)
        }
        put("/stables/{sid}/owner-permissions") {
            val stable = call.stableOr404(state, call.parameters["sid"]) ?: return@put
            val req = call.body<StableAccessPermissionsRequest>() ?: return@put
            stable.owner = req.copy(receivesNotifications = stable.owner.receivesNotifications)
            call.respond(HttpStatusCode.NoContent)
        }
        put("/stables/{sid}/owner-notifications") {
            val stable = call.stableOr404(state, call.parameters["sid"]) ?: return@put
            val req = call.body<OwnerNotificationsRequest>() ?: return@put
            stable.owner = stable.owner.copy(receivesNotifications = req.value)
            call.respond(HttpStatusCode.NoContent)
        }
        put("/stables/{sid}/transfer-ownership") {
            val stable = call.stableOr404(state, call.parameters["sid"]) ?: return@put
            val req = call.body<TransferOwnershipRequest>() ?: return@put
            val newOwner = call.userOr404(state, req.newOwnerUserId) ?: return@put
            val problem = when {
                newOwner.id == stable.ownerUserId -> "Ο χρήστης είναι ήδη ιδιοκτήτης του στάβλου."
                newOwner.status != "Active" -> "Ο νέος ιδιοκτήτης πρέπει να είναι ενεργός χρήστης."
                newOwner.maxStables?.let { max -> state.stables.values.count { it.ownerUserId == newOwner.id } >= max } == true ->
                    "Ο νέος ιδιοκτήτης έχει φτάσει το μέγιστο πλήθος στάβλων (${newOwner.maxStables})."
                else -> null
            }
            problem?.let { return@put call.fail(HttpStatusCode.Conflict, it) }
            stable.ownerUserId = newOwner.id
            state.grants.remove(newOwner.id to stable.id)
            call.respond(HttpStatusCode.NoContent)
        }
    }

    post("/push/test") {
        val req = call.body<TestPushRequest>() ?: return@post
        val user = call.userOr404(state, req.userId) ?: return@post
        if (req.title.isBlank() || req.body.isBlank()) return@post call.fail(HttpStatusCode.BadRequest, "Συμπληρώστε τίτλο και κείμενο.")
        val now = Instant.now()
        state.inbox.computeIfAbsent(user.id) { java.util.Collections.synchronizedList(mutableListOf()) }
            .add(InboxItem(UUID.randomUUID().toString(), "test", req.title, req.body, now.toString()))
        val delivered = state.hub.send(user.id, buildJsonObject {
            put("category", "test")
            put("title", req.title)
            put("body", req.body)
            putJsonObject("data") {}
            put("sentAt", now.toEpochMilli())
        })
        call.respond(buildJsonObject { put("delivered", delivered) })
    }
}
