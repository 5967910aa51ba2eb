/*
 * Configures one Ktor HTTP client for JSON calls against a fixed base URL and ties it to a session
 * store. Requests are meant to be prepared with authenticatedRequest, which copies the current
 * token and acting-as user id from the session into headers, and then sent through http. The
 * response validator uses the same session and clears it when a request that carried an
 * Authorization header comes back with a 401.
 */
package alsarix.admin.network

import alsarix.admin.session.SessionStore
import io.ktor.client.HttpClient
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.accept
import io.ktor.client.request.header
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.Json

public class ApiClient(
  public val session: SessionStore,
  private val baseUrl: String,
) {

  public val http: HttpClient = HttpClient {
    install(ContentNegotiation) {
      json(
        Json {
          // Extra fields sent by the server are skipped rather than failing decoding.
          ignoreUnknownKeys = true
          explicitNulls = false
          isLenient = true
        },
      )
    }
    install(Logging) { level = LogLevel.INFO }
    install(HttpTimeout) {
      // 180_000 ms is three minutes, both for a whole request and for socket inactivity;
      // connecting gets 30 s.
      requestTimeoutMillis = 180_000
      socketTimeoutMillis = 180_000
      connectTimeoutMillis = 30_000
    }
    install(DefaultRequest) {
      url(baseUrl)
      contentType(ContentType.Application.Json)
      accept(ContentType.Application.Json)
    }
    HttpResponseValidator {
      validateResponse { response ->
        // Only auto-clear the session on 401s where the request actually
        // carried credentials (i.e. it was authenticated). A 401 on an
        // unauthenticated request must NOT wipe the session.
        if (
          response.status == HttpStatusCode.Unauthorized &&
            response.call.request.headers.contains(HttpHeaders.Authorization)
        ) {
          session.clear()
        }
      }
    }
  }

  /** Adds Bearer + acting-as headers from current session to the request. */
  public suspend fun authenticatedRequest(builder: HttpRequestBuilder.() -> Unit): HttpRequestBuilder {
    // Each first() takes one value, so later session changes do not reach this builder.
    val token = session.tokenFlow.first()
    val actingAs = session.actingAsUserIdFlow.first()
    val req = HttpRequestBuilder()
    req.builder()
    // With no token, no Authorization header is set, so a 401 for this request leaves the session
    // intact.
    token?.let { req.header(HttpHeaders.Authorization, "Bearer $it") }
    actingAs?.let { req.header("X-Acting-As-User", it) }
    return req
  }
}
