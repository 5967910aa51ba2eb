package alsarix.admin.network

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * Sends one request with the session's token (and the user acted as), off the main thread; a
 * failed status throws [ApiException] with the server's message, else [fallback].
 */
internal suspend fun ApiClient.herdRequest(fallback: String, block: HttpRequestBuilder.() -> Unit): HttpResponse =
    withContext(Dispatchers.Default) {
        // A missing token throws as 401 before any request is sent.
        val token = session.tokenFlow.first() ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val actingAs = session.actingAsUserIdFlow.first()
        // The request method defaults to GET here, so non-GET callers must set method in block.
        val response = http.request {
            authHeaders(token, actingAs)
            // block runs after the auth headers, so it can add its own.
            block()
        }
        if (!response.status.isSuccess()) throw ApiException(response.uiError(fallback), response.status)
        // The response is returned unread, so the caller decodes the body.
        response
    }
