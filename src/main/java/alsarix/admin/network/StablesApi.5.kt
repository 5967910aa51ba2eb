package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

class StablesApi(private val apiClient: ApiClient) {

    suspend fun listAccess(stableId: String): List<StableAccessUserDto> {
        // Reads the current token once; a null token fails with 401 before any request is sent.
        val token = apiClient.session.tokenFlow.first() ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val actingAs = apiClient.session.actingAsUserIdFlow.first()
        val resp: HttpResponse = apiClient.http.get("api/stables/$stableId/access") {
            header(HttpHeaders.Authorization, "Bearer $token")
            // The acting-as header is sent only when a user id is stored; without it the request
            // runs as the token's own user.
            if (actingAs != null) header("X-Acting-As-User", actingAs)
        }
        if (!resp.status.isSuccess()) throw ApiException("Αδυναμία φόρτωσης προσβάσεων.", resp.status)
        return resp.body()
    }

    suspend fun recalculatePriorParturitions(stableId: String): Int {
        val token = apiClient.session.tokenFlow.first() ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val actingAs = apiClient.session.actingAsUserIdFlow.first()
        val resp: HttpResponse = apiClient.http.post("api/stables/$stableId/birth-registrations/recalculate-prior-parturitions") {
            header(HttpHeaders.Authorization, "Bearer $token")
            if (actingAs != null) header("X-Acting-As-User", actingAs)
        }
        // Prefers the error text from the response body, falling back to the fixed message.
        if (!resp.status.isSuccess()) throw ApiException(resp.uiError("Αδυναμία επανυπολογισμού."), resp.status)
        // The body is read as an integer count.
        return resp.body()
    }
}
