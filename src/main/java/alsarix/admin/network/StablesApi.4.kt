package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

class StablesApi(private val apiClient: ApiClient) {

    // Admin: στάβλος άλλου χρήστη, με την κεφαλίδα X-Acting-As-User
    suspend fun getAsAdmin(stableId: String, ownerUserId: String): StableDto {
        // The first token the flow yields is read once per call. When it is null, the call fails
        // as Unauthorized without sending any request.
        val token = apiClient.session.tokenFlow.first() ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val response = apiClient.http.get("api/stables/${stableId}") {
            header(HttpHeaders.Authorization, "Bearer $token")
            // The call is made on behalf of ownerUserId, so the stable is looked up for that user
            // and not for the signed-in admin.
            header("X-Acting-As-User", ownerUserId)
        }
        // Any 2xx status is parsed as a StableDto. Every other status becomes an ApiException that
        // carries the server's error text or the default message.
        if (response.status.isSuccess()) return response.body<StableDto>()
        throw ApiException(response.uiError("Αδυναμία φόρτωσης στάβλου."), response.status)
    }

    suspend fun deleteAsAdmin(stableId: String, ownerUserId: String) {
        val token = apiClient.session.tokenFlow.first() ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val response = apiClient.http.delete("api/stables/${stableId}") {
            header(HttpHeaders.Authorization, "Bearer $token")
            header("X-Acting-As-User", ownerUserId)
        }
        // Any 2xx counts as deleted, and no response body is read.
        if (response.status.isSuccess()) return
        throw ApiException(response.uiError("Αποτυχία διαγραφής στάβλου."), response.status)
    }
}
