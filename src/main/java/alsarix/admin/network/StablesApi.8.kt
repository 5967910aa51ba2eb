package alsarix.admin.network

import androidx.compose.runtime.internal.StabilityInferred
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

data class MyNotificationsRequest(
    val receiveNotifications: Boolean,
)

@StabilityInferred(parameters = 0)
class StablesApi(private val apiClient: ApiClient) {
    suspend fun leave(stableId: String) {
        // Reads only the current token; with none stored, the call throws Unauthorized before any
        // request is sent.
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val actingAs = apiClient.session.actingAsUserIdFlow.first()
        val response = apiClient.http.post("api/stables/$stableId/leave") {
            header(HttpHeaders.Authorization, "Bearer $token")
            // The acting-as header is sent only when an acting user is set; otherwise the request
            // runs as the token's own user.
            if (actingAs != null) header("X-Acting-As-User", actingAs)
        }
        // Any non-2xx status throws, carrying the status, with the fallback text passed to uiError
        // for the message.
        if (!response.status.isSuccess()) {
            throw ApiException(
                uiError(response, "Αποτυχία αφαίρεσης πρόσβασης."), response.status,
            )
        }
    }

    suspend fun setMyNotifications(stableId: String, value: Boolean) {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val actingAs = apiClient.session.actingAsUserIdFlow.first()
        val response = apiClient.http.put("api/stables/$stableId/my-notifications") {
            header(HttpHeaders.Authorization, "Bearer $token")
            if (actingAs != null) header("X-Acting-As-User", actingAs)
            // The flag is sent wrapped in an object, as receiveNotifications, rather than as a
            // bare boolean.
            setBody(MyNotificationsRequest(value))
        }
        if (!response.status.isSuccess()) {
            throw ApiException(
                uiError(response, "Αποτυχία ενημέρωσης ειδοποιήσεων."), response.status,
            )
        }
    }

}
