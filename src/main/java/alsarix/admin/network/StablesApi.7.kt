package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

/**
 * Admin calls to stable access endpoints, sent on behalf of the stable's owner.
 */
class StablesApi(
    private val apiClient: ApiClient,
) {
    suspend fun listAccessAsAdmin(stableId: String, ownerUserId: String): List<StableAccessUserDto> {
        // Only the first token the flow emits is used; a null token fails at once as Unauthorized,
        // before any request.
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)

        // The admin acts on behalf of the stable's owner.
        val response = apiClient.http.get("api/stables/$stableId/access") {
            header(HttpHeaders.Authorization, "Bearer $token")
            // Sent on every request here so the server applies the owner's rights, not the admin's
            // own.
            header("X-Acting-As-User", ownerUserId)
        }

        if (!response.status.isSuccess()) {
            throw ApiException("Αδυναμία φόρτωσης προσβάσεων.", response.status)
        }

        return response.body()
    }

    suspend fun revokeAccessAsAdmin(stableId: String, ownerUserId: String, userId: String) {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)

        val response = apiClient.http.delete("api/stables/$stableId/access/$userId") {
            header(HttpHeaders.Authorization, "Bearer $token")
            header("X-Acting-As-User", ownerUserId)
        }

        if (!response.status.isSuccess()) {
            // Uses the server's error text through uiError, with this message as the fallback.
            throw ApiException(response.uiError("Αποτυχία αφαίρεσης πρόσβασης."), response.status)
        }
    }

}
