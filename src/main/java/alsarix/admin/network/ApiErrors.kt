package alsarix.admin.network

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Pull a human, actionable message out of a failed HTTP response. This
 * surfaces the `error` field from a JSON body, falling back to [fallback]
 * when the body isn't JSON or the field is missing or blank.
 */
public suspend fun HttpResponse.uiError(fallback: String): String {
  // Unreadable bodies become an empty string, which fails to parse and yields the fallback.
  val raw = runCatching { bodyAsText() }.getOrNull().orEmpty()
  val message = runCatching {
    val parsed = Json.parseToJsonElement(raw).jsonObject
    // A non-object body or a non-primitive error field throws here and also ends in the fallback.
    parsed["error"]?.jsonPrimitive?.contentOrNull
  }.getOrNull()
  return message?.takeIf { it.isNotBlank() } ?: fallback
}

/** The same as [HttpResponse.uiError], for callers that pass the response. */
@JvmName("uiErrorOf")
public suspend fun uiError(response: HttpResponse, fallback: String): String = response.uiError(fallback)
