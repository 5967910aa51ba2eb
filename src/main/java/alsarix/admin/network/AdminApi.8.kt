package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

class AdminApi(private val apiClient: ApiClient) {

    /** POST /api/stables — δημιουργία στάβλου για συγκεκριμένο χρήστη. */
    suspend fun createStableForUser(userId: String, req: CreateStableRequest): StableDto {
        // Reads the current token once; with no token it throws Unauthorized before any request is
        // sent.
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val response = apiClient.http.post("api/stables") {
            header(HttpHeaders.Authorization, "Bearer $token")
            // The target user goes in a header here; the request body carries only the stable
            // data.
            header("X-Acting-As-User", userId)
            setBody(req)
        }
        if (response.status.isSuccess()) return response.body()
        throw ApiException(response.uiError("Αποτυχία δημιουργίας στάβλου."), response.status)
    }

    /** POST /api/admin/push/test — push σε συγκεκριμένο χρήστη. */
    suspend fun sendTestPush(userId: String, title: String, body: String) {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val response = apiClient.http.post("api/admin/push/test") {
            header(HttpHeaders.Authorization, "Bearer $token")
            // Unlike stable creation, the target user travels in the body, not a header.
            setBody(TestPushRequest(userId, title, body))
        }
        // Any non-2xx status throws, keeping that status.
        if (!response.status.isSuccess()) {
            throw ApiException(response.uiError("Αποτυχία αποστολής ειδοποίησης."), response.status)
        }
    }

}
