package alsarix.admin.network

import io.ktor.client.request.delete
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

// Admin calls that activate a user, delete a user and reset a user's password,
// each sending its request with the current session token.
class AdminApi(private val apiClient: ApiClient) {

    suspend fun activate(userId: String) {
        // Reads only the token current at call time; with no token the call fails with
        // Unauthorized before any request is sent.
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val response = apiClient.http.post("api/admin/users/$userId/activate") {
            header(HttpHeaders.Authorization, "Bearer $token")
        }
        // Any non-2xx status throws, keeping the status so callers can tell failures apart; on
        // success nothing from the response is read.
        if (!response.status.isSuccess()) {
            // Unlike the other two calls, this message is fixed and never taken from the response.
            throw ApiException("Αποτυχία ενεργοποίησης.", response.status)
        }
    }

    suspend fun deleteUser(userId: String) {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val response = apiClient.http.delete("api/admin/users/$userId") {
            header(HttpHeaders.Authorization, "Bearer $token")
        }
        if (!response.status.isSuccess()) {
            throw ApiException(response.uiError("Αποτυχία διαγραφής χρήστη."), response.status)
        }
    }

    suspend fun resetPassword(userId: String, newPassword: String) {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val response = apiClient.http.post("api/admin/users/$userId/reset-password") {
            header(HttpHeaders.Authorization, "Bearer $token")
            setBody(ResetPasswordRequest(newPassword))
        }
        if (!response.status.isSuccess()) {
            throw ApiException(response.uiError("Αποτυχία αλλαγής κωδικού."), response.status)
        }
    }
}
