package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

// Stable endpoints; requests carry the session token and, when set, the acting-as user id.
class StablesApi(private val apiClient: ApiClient) {

    /**
     * Each call reads the current token and acting-as id from their flows with first(), so a
     * session change takes effect on the next request without rebuilding this class.
     */
    suspend fun updateAsActingUser(stableId: String, req: UpdateStableRequest): StableDto {
        // 1. Το token τού login
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)

        // 2. Το ενεργό target (αν είμαστε σε Act-As session)
        val actingAs = apiClient.session.actingAsUserIdFlow.first()

        val response: HttpResponse = HttpRequestBuilder().apply {
            url("api/stables/$stableId")
            method = HttpMethod.Put
            header(HttpHeaders.Authorization, "Bearer $token")
            // The acting-as header is sent only when an id is present; otherwise the request runs
            // as the logged-in user.
            if (actingAs != null) {
                // 3. Χρησιμοποιούμε το σταθερό literal
                header("X-Acting-As-User", actingAs)
            }
            setBody(req)
        }.let { apiClient.http.prepareRequest(it).execute() }

        // Any non-2xx status becomes an ApiException carrying that status, so the body is only
        // decoded on success.
        if (!response.status.isSuccess()) {
            val msg = response.uiError("Αποτυχία ενημέρωσης στάβλου.")
            throw ApiException(msg, response.status)
        }
        return response.body()
    }
}
