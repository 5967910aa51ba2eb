// Part of the stand-in for the AMS backend server, which can't be had here: a minimal SignalR hub
// at /hubs/notifications (negotiate, then a WebSocket speaking the JSON hub protocol, whose
// messages end with the 0x1E record separator), enough for the com.microsoft.signalr Java client.
package stubs.backend

import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.post
import io.ktor.server.websocket.DefaultWebSocketServerSession
import io.ktor.server.websocket.webSocket
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readBytes
import io.ktor.websocket.readText
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

private const val RS = "\u001e"

/** Open hub connections by user, and connection tokens handed out by negotiate. */
class NotificationsHub {
    private val sessions = ConcurrentHashMap<String, MutableSet<DefaultWebSocketServerSession>>()
    val negotiated = ConcurrentHashMap<String, String>()

    fun add(userId: String, s: DefaultWebSocketServerSession) { sessions.computeIfAbsent(userId) { ConcurrentHashMap.newKeySet() }.add(s) }
    fun remove(userId: String, s: DefaultWebSocketServerSession) { sessions[userId]?.remove(s) }

    /** Sends a "notification" invocation to every connection of [userId]; returns how many took it. */
    suspend fun send(userId: String, payload: JsonObject): Int {
        val message = buildJsonObject {
            put("type", 1)
            put("target", "notification")
            putJsonArray("arguments") { add(payload) }
        }.toString() + RS
        return sessions[userId].orEmpty().count { runCatching { it.send(Frame.Text(message)) }.isSuccess }
    }

    suspend fun disconnect(userId: String) {
        sessions.remove(userId)?.forEach { runCatching { it.close(CloseReason(CloseReason.Codes.NORMAL, "User removed")) } }
    }
}

fun Route.hubRoutes(state: BackendState) {
    post("/hubs/notifications/negotiate") {
        val token = UUID.randomUUID().toString()
        state.hub.negotiated[token] = call.me.id
        call.respond(buildJsonObject {
            put("negotiateVersion", 1)
            put("connectionId", UUID.randomUUID().toString())
            put("connectionToken", token)
            putJsonArray("availableTransports") {
                addJsonObject {
                    put("transport", "WebSockets")
                    putJsonArray("transferFormats") { add("Text"); add("Binary") }
                }
            }
        })
    }
    webSocket("/hubs/notifications") {
        val user = call.me
        // A connection token from negotiate is used once, by the user it was handed to.
        val id = call.request.queryParameters["id"]
        if (id != null && state.hub.negotiated.remove(id) != user.id) {
            return@webSocket close(CloseReason(CloseReason.Codes.VIOLATED_POLICY, "Unknown connection id"))
        }
        var handshaken = false
        try {
            for (frame in incoming) {
                val text = when (frame) {
                    is Frame.Text -> frame.readText()
                    is Frame.Binary -> frame.readBytes().decodeToString()
                    else -> continue
                }
                for (record in text.split(RS).filter { it.isNotBlank() }) {
                    val msg = runCatching { Json.parseToJsonElement(record).jsonObject }.getOrNull() ?: return@webSocket close()
                    if (!handshaken) {
                        // Only the protocol name is checked in this stub and the handshake's
                        // version is ignored, while ASP.NET Core SignalR also rejects a protocol
                        // version it does not support.
                        if (msg["protocol"]?.jsonPrimitive?.contentOrNull != "json") {
                            send(Frame.Text("""{"error":"Only the json protocol is supported."}$RS"""))
                            return@webSocket close()
                        }
                        send(Frame.Text("{}$RS"))
                        handshaken = true
                        state.hub.add(user.id, this)
                        continue
                    }
                    when (msg["type"]?.jsonPrimitive?.intOrNull) {
                        // This stub answers each ping with a ping, sends none of its own and never
                        // closes a silent connection. An ASP.NET Core SignalR server instead sends
                        // pings on its keep-alive interval and drops a client that stays silent
                        // past its timeout.
                        6 -> send(Frame.Text("""{"type":6}$RS"""))
                        7 -> return@webSocket close()
                        // The hub has no methods the client can call.
                        1 -> msg["invocationId"]?.jsonPrimitive?.contentOrNull?.let { invocationId ->
                            send(Frame.Text(buildJsonObject {
                                put("type", 3)
                                put("invocationId", invocationId)
                                put("error", "Unknown hub method.")
                            }.toString() + RS))
                        }
                    }
                }
            }
        } finally {
            state.hub.remove(user.id, this)
        }
    }
}
