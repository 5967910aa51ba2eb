package alsarix.admin.network

import io.ktor.client.request.header
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

/**
 * Each call reads the session token anew, so a token change applies from the next request on.
 */
class AdminApi(private val apiClient: ApiClient) {
    // ─── Stable ownership ────────────────────────────────────────────────

    /** Ενεργοποίηση/απενεργοποίηση ειδοποιήσεων owner για τη σταύλο. */
    suspend fun setStableOwnerNotifications(stableId: String, value: Boolean) {
        // Only the first emitted token is used; a null token fails as 401 before any request is
        // sent.
        val token = apiClient.session.tokenFlow.first() ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val resp = apiClient.http.put("api/admin/stable-access/stables/$stableId/owner-notifications") {
            header(HttpHeaders.Authorization, "Bearer $token")
            setBody(OwnerNotificationsRequest(value))
        }
        // Any 2xx status counts as success, and the response body is not read.
        if (resp.status.isSuccess()) return
        // Other statuses throw with the server's status kept.
        throw ApiException(uiError(resp, "Αποτυχία ενημέρωσης ειδοποιήσεων."), resp.status)
    }

    /** Μεταφορά ιδιοκτησίας σε άλλον χρήστη. */
    suspend fun transferStableOwnership(stableId: String, newOwnerUserId: String) {
        val token = apiClient.session.tokenFlow.first() ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val resp = apiClient.http.put("api/admin/stable-access/stables/$stableId/transfer-ownership") {
            header(HttpHeaders.Authorization, "Bearer $token")
            setBody(TransferOwnershipRequest(newOwnerUserId))
        }
        if (resp.status.isSuccess()) return
        throw ApiException(uiError(resp, "Αποτυχία μεταφοράς κυριότητας."), resp.status)
    }
}
