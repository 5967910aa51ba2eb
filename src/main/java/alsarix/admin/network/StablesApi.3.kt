package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

class StablesApi(private val apiClient: ApiClient) {
    // Admin update of a stable: obtains the session token, sends a PUT request for the given
    // stable on behalf of the owner user, and returns the parsed stable or raises an API error.
    suspend fun updateAsAdmin(
        stableId: String,
        ownerUserId: String,
        req: UpdateStableRequest
    ): StableDto {
        // Takes only the current token value, so the call never waits for a later token; a null
        // token fails fast as Unauthorized before any request is sent.
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)

        val resp = apiClient.http.put("api/stables/$stableId") {
            header(HttpHeaders.Authorization, "Bearer $token")
            // The request is made for ownerUserId, not for the token holder.
            header("X-Acting-As-User", ownerUserId)
            setBody(req)
        }


        // Any 2xx status is parsed as StableDto; other statuses become ApiException with the
        // response status.
        if (resp.status.isSuccess()) return resp.body()
        throw ApiException(uiError(resp, "Αποτυχία ενημέρωσης στάβλου."), resp.status)
    }
}
