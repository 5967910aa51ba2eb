package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

/**
 * Admin REST calls, authorised with the session's bearer token.
 */
class AdminApi(private val apiClient: ApiClient) {

    // --- Users ---

    suspend fun updateUser(userId: String, req: UpdateUserRequest): UserSummary {
        // Only the first token the flow emits is used. A null token throws Unauthorized before any
        // request is sent.
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val response = apiClient.http.put("api/admin/users/$userId") {
            header(HttpHeaders.Authorization, "Bearer $token")
            setBody(req)
        }
        if (!response.status.isSuccess()) {
            // Non-2xx statuses throw and keep the status. The message is built by uiError, while
            // deactivate always uses a fixed message.
            throw ApiException(uiError(response, "Αποτυχία ενημέρωσης χρήστη."), response.status)
        }
        // This runs only after the status check, so error bodies are never parsed as UserSummary.
        return response.body()
    }

    suspend fun deactivate(userId: String) {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val response = apiClient.http.post("api/admin/users/$userId/deactivate") {
            header(HttpHeaders.Authorization, "Bearer $token")
        }
        if (!response.status.isSuccess()) throw ApiException("Αποτυχία απενεργοποίησης.", response.status)
    }

}
