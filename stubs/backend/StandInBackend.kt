// Stand-in for the AMS backend server (REST under /api and the SignalR hub), which can't be had
// here. It keeps its state in memory, seeds one admin account from settings, and answers the calls
// the app makes from what was sent to it before.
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
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import io.ktor.util.AttributeKey
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import alsarix.admin.network.AuthResponse
import alsarix.admin.network.LoginRequest

/** A stored account. */
class User(
    val id: String,
    var email: String,
    var password: String,
    var roles: List<String>,
)

/** Everything the stand-in knows, in memory. */
class BackendState(adminEmail: String, adminPassword: String) {
    val users = ConcurrentHashMap<String, User>()
    val tokens = ConcurrentHashMap<String, String>()

    init {
        val admin = User(UUID.randomUUID().toString(), adminEmail, adminPassword, listOf("SuperAdmin"))
        users[admin.id] = admin
    }
}

private val CurrentUser = AttributeKey<User>("CurrentUser")

/** The signed-in caller; every route but login runs only with one. */
val ApplicationCall.me: User get() = attributes[CurrentUser]

/** The error body the client reads (`{"error": "..."}`). */
suspend fun ApplicationCall.fail(status: HttpStatusCode, message: String) =
    respond(status, buildJsonObject { put("error", message) })

fun setting(property: String, env: String, default: String): String =
    System.getProperty(property) ?: System.getenv(env) ?: default

fun Application.standInModule(state: BackendState) {
    install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true; explicitNulls = false }) }

    // Bearer tokens: every call but login needs one that login handed out.
    intercept(ApplicationCallPipeline.Plugins) {
        if (call.request.path() == "/api/auth/login") return@intercept
        val token = call.request.headers["Authorization"]?.removePrefix("Bearer ")
        val user = token?.let { state.tokens[it] }?.let { state.users[it] }
        if (user == null) {
            call.fail(HttpStatusCode.Unauthorized, "Δεν έχετε συνδεθεί.")
            finish()
        } else {
            call.attributes.put(CurrentUser, user)
        }
    }

    routing {
        post("/api/auth/login") {
            val req = runCatching { call.receive<LoginRequest>() }.getOrNull()
            if (req == null || req.email.isBlank() || req.password.isBlank()) {
                return@post call.fail(HttpStatusCode.BadRequest, "Συμπληρώστε email και κωδικό.")
            }
            val user = state.users.values.find { it.email.equals(req.email, ignoreCase = true) }
            if (user == null || user.password != req.password) {
                return@post call.fail(HttpStatusCode.Unauthorized, "Λάθος email ή κωδικός.")
            }
            val token = UUID.randomUUID().toString()
            state.tokens[token] = user.id
            call.respond(AuthResponse(token, user.id, user.email, user.roles))
        }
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
