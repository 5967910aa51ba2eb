/*
 * Loads the current user's notification inbox, reading the token and the optional acting-as user
 * ID from the session flows before each request. Failed responses are raised as ApiException
 * carrying the HTTP status.
 */
package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

class NotificationsApi(
    private val apiClient: ApiClient,
) {
    /** Το inbox του τρέχοντος χρήστη· αν υπάρχει acting-as, στέλνεται και αυτό στο αίτημα. */
    suspend fun inbox(limit: Int = 50): List<InboxItem> {
        // A missing token fails with Unauthorized before any request is sent.
        val token = apiClient.session.tokenFlow.first() ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val actingAsId = apiClient.session.actingAsUserIdFlow.first()
        val response = apiClient.http.get("api/notifications/inbox") {
            header(HttpHeaders.Authorization, "Bearer $token")
            if (actingAsId != null) {
                header("X-Acting-As-User", actingAsId)
            }
            parameter("limit", limit)
        }
        if (!response.status.isSuccess()) {
            throw ApiException(uiError(response, "Αδυναμία φόρτωσης ειδοποιήσεων."), response.status)
        }
        // A successful response body is deserialized into the list of inbox items.
        return response.body()
    }

}
