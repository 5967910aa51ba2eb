// Stand-in for the AMS backend server (REST under /api and the SignalR hub), which can't be had
// here. It keeps its state in memory, seeds one admin account from settings, and answers the calls
// the app makes from what was sent to it before. This file: state, auth, own account, wiring.
package stubs.backend

import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.ApplicationCallPipeline
import io.ktor.server.application.call
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.plugins.contentnegotiation.ContentNegotiation
import io.ktor.server.request.path
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.util.AttributeKey
import java.text.Normalizer
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.AuthResponse
import alsarix.admin.network.ChangePasswordRequest
import alsarix.admin.network.InboxItem
import alsarix.admin.network.LoginRequest
import alsarix.admin.network.NotificationWindowDto
import alsarix.admin.network.NotificationWindowRequest
import alsarix.admin.network.OperationDto
import alsarix.admin.network.CensusDto
import alsarix.admin.network.PaginatedDto
import alsarix.admin.network.PlanTemplateDto
import alsarix.admin.network.ReviewNotificationsDto
import alsarix.admin.network.StableAccessPermissionsRequest
import alsarix.admin.network.StableDto
import alsarix.admin.network.UpdateStableRequest
import alsarix.admin.network.UserSummary

/** A stored account. */
class User(
    val id: String,
    var email: String,
    var password: String,
    var name: String,
    var surname: String,
    val isSuperAdmin: Boolean = false,
    var isVet: Boolean = false,
    var maxStables: Int? = null,
) {
    var status = "Active"
    var window = NotificationWindowDto(7, 0, 21, 0)
    var reviewNotificationsEnabled = true
    val roles: List<String>
        get() = listOfNotNull("SuperAdmin".takeIf { isSuperAdmin }, "Vet".takeIf { isVet }).ifEmpty { listOf("User") }
    val fullName get() = "$surname $name"

    fun summary() = UserSummary(
        id, email, name, surname, status, isSuperAdmin, isVet, maxStables,
        window.startHour, window.startMinute, window.endHour, window.endMinute, reviewNotificationsEnabled,
    )
}

/** A stored stable; [owner] holds the owner's six permission flags and receivesNotifications. */
class Stable(val id: String, var ownerUserId: String, var details: UpdateStableRequest) {
    var owner = StableAccessPermissionsRequest(true, true, true, true, false, false, true)
    val operationList = mutableListOf<OperationDto>()
    /** Each operation's label, as the admin stables list shows it. */
    val operations: List<String> get() = synchronized(operationList) { operationList.map { it.label() } }
    val birthRegistrations = mutableListOf<JsonObject>()

    /** The stable as [viewer] sees it: the owner's rights for the owner, else the viewer's grant. */
    fun dto(state: BackendState, viewer: User): StableDto {
        val rights = if (viewer.id == ownerUserId) owner else state.grants[viewer.id to id] ?: StableAccessPermissionsRequest(false, false, false)
        return details.let {
            StableDto(
                id, it.name, it.description, it.latitude, it.longitude, it.altitude, it.milkPricePerLiter, it.autoComputeMilkRevenue,
                viewer.id == ownerUserId, rights.canManageRegistry, rights.canManageGroups, rights.canRunHerdChecks,
                rights.canManageHerdImprovement, rights.canApproveVariations, rights.canApproveTagApplications, rights.receivesNotifications,
            )
        }
    }
}

/** An animal of a stable's registry, as the app's [AnimalDto]; completed variations write these. */
class StoredAnimal(val stableId: String, var dto: AnimalDto)

/** A registered push device. */
class Device(val userId: String, val platform: String, val deviceName: String?)

/** Everything the stand-in knows, in memory. */
class BackendState(adminEmail: String, adminPassword: String) {
    val users = ConcurrentHashMap<String, User>()
    val tokens = ConcurrentHashMap<String, String>()
    val stables = ConcurrentHashMap<String, Stable>()
    /** (userId, stableId) -> the grantee's seven flags. */
    val grants = ConcurrentHashMap<Pair<String, String>, StableAccessPermissionsRequest>()
    val devices = ConcurrentHashMap<String, Device>()
    val inbox = ConcurrentHashMap<String, MutableList<InboxItem>>()
    val hub = NotificationsHub()
    /** Every stable's animals by id, alive and removed. */
    val animals = ConcurrentHashMap<String, StoredAnimal>()
    /** Saved censuses, by stable id. */
    val censuses = ConcurrentHashMap<String, MutableList<CensusDto>>()
    /** Ear-tag applications, their forms and the tags already put on. */
    val tagging = TaggingStore()
    /** Milk test days, weighings and prior parturitions (births are kept on their stable). */
    val herd = HerdStore()
    /** Herd checks (AlsaRix), by id. */
    val herdChecks = ConcurrentHashMap<String, StoredHerdCheck>()
    /** Every stable's variations by id (additions, removals, handovers). */
    val variations = ConcurrentHashMap<String, StoredVariation>()
    /** The shared reference catalogs, and each stable's feeds and subcategory rules. */
    val reference = ReferenceStore()
    val groups = ConcurrentHashMap<String, GroupRecord>()
    val planTemplates = ConcurrentHashMap<String, PlanTemplateDto>()

    init {
        val admin = User(UUID.randomUUID().toString(), adminEmail, adminPassword, "Διαχειριστής", "Συστήματος", isSuperAdmin = true)
        users[admin.id] = admin
    }

    /** The stable's animals, alive and removed. */
    fun animalsOf(stableId: String): List<AnimalDto> = animals.values.filter { it.stableId == stableId }.map { it.dto }

    fun canSee(user: User, stable: Stable) = stable.ownerUserId == user.id || grants.containsKey(user.id to stable.id)
}

private val CurrentUser = AttributeKey<User>("CurrentUser")
private val ActingUser = AttributeKey<User>("ActingUser")

/** The signed-in caller; every route but login runs only with one. */
val ApplicationCall.me: User get() = attributes[CurrentUser]

/** The user named by `X-Acting-As-User` when the caller is a super admin, else the caller. */
val ApplicationCall.acting: User get() = attributes.getOrNull(ActingUser) ?: me

/** The error body the client reads (`{"error": "..."}`). */
suspend fun ApplicationCall.fail(status: HttpStatusCode, message: String) =
    respond(status, buildJsonObject { put("error", message) })

/** The request body as [T], or null after answering 400. */
suspend inline fun <reified T : Any> ApplicationCall.body(): T? =
    runCatching { receive<T>() }.getOrNull() ?: run { fail(HttpStatusCode.BadRequest, "Μη έγκυρο αίτημα."); null }

suspend fun ApplicationCall.userOr404(state: BackendState, id: String?): User? =
    state.users[id.orEmpty()] ?: run { fail(HttpStatusCode.NotFound, "Ο χρήστης δεν βρέθηκε."); null }

suspend fun ApplicationCall.stableOr404(state: BackendState, id: String?): Stable? =
    state.stables[id.orEmpty()] ?: run { fail(HttpStatusCode.NotFound, "Ο στάβλος δεν βρέθηκε."); null }

/** One 1-based page of this list, from the pageIndex and pageSize query parameters. */
fun <T> List<T>.page(call: ApplicationCall): PaginatedDto<T> {
    val index = call.request.queryParameters["pageIndex"]?.toIntOrNull()?.coerceIn(1, 100_000) ?: 1
    val size = call.request.queryParameters["pageSize"]?.toIntOrNull()?.coerceIn(1, 1000) ?: 25
    return PaginatedDto(drop((index - 1) * size).take(size), index, size, this.size)
}

/** Lower case without accents, for searching Greek text. */
fun String.norm(): String =
    Normalizer.normalize(lowercase(), Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "")

/** The rule a new password breaks, or null. */
fun passwordProblem(p: String): String? = when {
    p.length < 8 -> "Ο κωδικός πρέπει να έχει τουλάχιστον 8 χαρακτήρες."
    p.none { it.isLowerCase() } -> "Ο κωδικός πρέπει να περιέχει τουλάχιστον ένα πεζό γράμμα."
    p.none { it.isUpperCase() } -> "Ο κωδικός πρέπει να περιέχει τουλάχιστον ένα κεφαλαίο γράμμα."
    p.none { it.isDigit() } -> "Ο κωδικός πρέπει να περιέχει τουλάχιστον ένα ψηφίο."
    p.none { !it.isLetterOrDigit() && !it.isWhitespace() } -> "Ο κωδικός πρέπει να περιέχει τουλάχιστον ένα σύμβολο."
    else -> null
}

fun windowProblem(w: NotificationWindowDto): String? =
    if (listOf(w.startHour, w.endHour).all { it in 0..23 } && listOf(w.startMinute, w.endMinute).all { it in 0..59 }) null
    else "Μη έγκυρο ωράριο ειδοποιήσεων (ώρες 0-23, λεπτά 0-59)."

fun setting(property: String, env: String, default: String): String =
    System.getProperty(property) ?: System.getenv(env) ?: default

fun Application.standInModule(state: BackendState) {
    install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true; explicitNulls = false; encodeDefaults = true }) }
    install(WebSockets)

    // Bearer tokens: every call but login needs one that login handed out. The hub also takes it
    // from the access_token query parameter. Admin paths need a super admin; a super admin may act
    // as another user with X-Acting-As-User.
    intercept(ApplicationCallPipeline.Plugins) {
        val path = call.request.path()
        if (path == "/api/auth/login" || path.startsWith("/tiles/")) return@intercept // map tiles need no token
        val token = call.request.headers["Authorization"]?.removePrefix("Bearer ")
            ?: call.request.queryParameters["access_token"].takeIf { path.startsWith("/hubs/") }
        val user = token?.let { state.tokens[it] }?.let { state.users[it] }?.takeIf { it.status == "Active" }
        if (user == null) {
            call.fail(HttpStatusCode.Unauthorized, "Δεν έχετε συνδεθεί.")
            return@intercept finish()
        }
        call.attributes.put(CurrentUser, user)
        if (path.startsWith("/api/admin") && !user.isSuperAdmin) {
            call.fail(HttpStatusCode.Forbidden, "Μόνο για διαχειριστές συστήματος.")
            return@intercept finish()
        }
        val actingAs = call.request.headers["X-Acting-As-User"]
        if (actingAs != null && user.isSuperAdmin) {
            val target = state.users[actingAs]
            if (target == null) {
                call.fail(HttpStatusCode.NotFound, "Ο χρήστης για τον οποίο ενεργείτε δεν βρέθηκε.")
                return@intercept finish()
            }
            call.attributes.put(ActingUser, target)
        }
    }

    routing {
        authRoutes(state)
        adminRoutes(state)
        stableRoutes(state)
        operationRoutes(state)
        animalRoutes(state)
        variationRoutes(state)
        referenceRoutes(state)
        lookupRoutes()
        feedRoutes(state)
        groupRoutes(state)
        calendarRoutes(state)
        notificationRoutes(state)
        hubRoutes(state)
        tileRoutes()
        registryRoutes(state)
        taggingRoutes(state)
        herdImprovementRoutes(state)
        herdCheckRoutes(state)
    }
}

/** Login and the caller's own account. */
fun Route.authRoutes(state: BackendState) {
    post("/api/auth/login") {
        val req = runCatching { call.receive<LoginRequest>() }.getOrNull()
        if (req == null || req.email.isBlank() || req.password.isBlank()) {
            return@post call.fail(HttpStatusCode.BadRequest, "Συμπληρώστε email και κωδικό.")
        }
        val user = state.users.values.find { it.email.equals(req.email.trim(), ignoreCase = true) }
        if (user == null || user.password != req.password) {
            return@post call.fail(HttpStatusCode.Unauthorized, "Λάθος email ή κωδικός.")
        }
        if (user.status != "Active") return@post call.fail(HttpStatusCode.Forbidden, "Ο λογαριασμός είναι ανενεργός.")
        val token = UUID.randomUUID().toString()
        state.tokens[token] = user.id
        call.respond(AuthResponse(token, user.id, user.email, user.roles))
    }
    post("/api/auth/change-password") {
        val req = call.body<ChangePasswordRequest>() ?: return@post
        if (req.oldPassword != call.me.password) return@post call.fail(HttpStatusCode.BadRequest, "Ο τρέχων κωδικός δεν είναι σωστός.")
        if (req.newPassword == req.oldPassword) return@post call.fail(HttpStatusCode.BadRequest, "Ο νέος κωδικός πρέπει να διαφέρει από τον τρέχοντα.")
        passwordProblem(req.newPassword)?.let { return@post call.fail(HttpStatusCode.BadRequest, it) }
        call.me.password = req.newPassword
        call.respond(HttpStatusCode.NoContent)
    }
    get("/api/auth/notification-window") { call.respond(call.me.window) }
    put("/api/auth/notification-window") {
        val req = call.body<NotificationWindowRequest>() ?: return@put
        val window = NotificationWindowDto(req.startHour, req.startMinute, req.endHour, req.endMinute)
        windowProblem(window)?.let { return@put call.fail(HttpStatusCode.BadRequest, it) }
        call.me.window = window
        call.respond(call.me.window)
    }
    get("/api/auth/review-notifications") { call.respond(ReviewNotificationsDto(call.me.reviewNotificationsEnabled)) }
    put("/api/auth/review-notifications") {
        val req = call.body<ReviewNotificationsDto>() ?: return@put
        call.me.reviewNotificationsEnabled = req.enabled
        call.respond(ReviewNotificationsDto(req.enabled))
    }
}

fun startBackend(port: Int, state: BackendState = BackendState(
    setting("ams.admin.email", "AMS_ADMIN_EMAIL", "admin@ams.local"),
    setting("ams.admin.password", "AMS_ADMIN_PASSWORD", "admin"),
), wait: Boolean = false): EmbeddedServer<*, *> =
    embeddedServer(CIO, port = port, host = "127.0.0.1") { standInModule(state) }.start(wait = wait)

fun main() {
    startBackend(setting("ams.backend.port", "AMS_BACKEND_PORT", "5241").toInt(), wait = true)
}
