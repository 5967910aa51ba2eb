package alsarix.admin.network

import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.body
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess

import kotlinx.coroutines.flow.first

// Each request reads the session token and the acting-as user id before calling
// the HTTP client.
class StablesApi(private val apiClient: ApiClient) {

    /**
     * Fails with Unauthorized before any request is sent when no token is stored; first() takes
     * the current value of each flow, so a token or acting-as change during the call is not seen.
     */
    suspend fun getQuota(): StableQuotaDto {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val actingAs = apiClient.session.actingAsUserIdFlow.first()
        val resp = apiClient.http.get("api/stables/quota") {
            header(HttpHeaders.Authorization, "Bearer $token")
            // The header is sent only when an acting user is set; otherwise the request runs as
            // the token's own user.
            if (actingAs != null) header("X-Acting-As-User", actingAs)
        }
        if (!resp.status.isSuccess()) throw ApiException("Αδυναμία φόρτωσης quota.", resp.status)
        return resp.body()
    }

    /**
     * POST /api/stables με X-Acting-As-User header όταν υπάρχει acting user.
     */
    suspend fun createAsActingUser(req: CreateStableRequest): StableDto {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val actingAs = apiClient.session.actingAsUserIdFlow.first()
        val resp = apiClient.http.post("api/stables") {
            header(HttpHeaders.Authorization, "Bearer $token")
            if (actingAs != null) header("X-Acting-As-User", actingAs)
            setBody(req)
        }
        // Only 2xx statuses are parsed as StableDto; any other status becomes an ApiException
        // carrying that status.
        if (resp.status.isSuccess()) return resp.body()
        val msg = resp.uiError("Αποτυχία δημιουργίας στάβλου.")
        throw ApiException(msg, resp.status)
    }

}
