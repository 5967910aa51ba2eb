package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

/**
 * Stables API. Loads the list of all stables for the acting user, reading the
 * session token and acting-as id before calling the server.
 */
class StablesApi(private val apiClient: ApiClient) {

    suspend fun listAllAsActingUser(): List<StableDto> {
        // Only the first value each flow emits is read, so a token or acting-as change during the
        // call is not picked up; a null token ends the call as Unauthorized before any request is
        // made.
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val actingAs = apiClient.session.actingAsUserIdFlow.first()
        val response = apiClient.http.get {
            url("api/stables/all")
            header(HttpHeaders.Authorization, "Bearer $token")
            // With no acting-as id the header is left out entirely rather than sent empty.
            actingAs?.let { header("X-Acting-As-User", it) }
        }
        // Any non-2xx status throws with that status, so the body is only decoded on success.
        if (!response.status.isSuccess()) throw ApiException("Αδυναμία φόρτωσης στάβλων.", response.status)
        return response.body()
    }
}
