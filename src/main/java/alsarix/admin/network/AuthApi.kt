/*
 * Wraps the authentication and settings endpoints of the admin server: login, password change, the
 * notification window and the review-notification switch. Every method except login reads the
 * current token once from the session's tokenFlow, throws an Unauthorized ApiException before any
 * request if it is null, and sends it as a Bearer header. A non-2xx status always ends in an
 * ApiException carrying that status, so callers see either a result or an exception.
 */
package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

/**
 * Holds no state of its own; both the HTTP client and the session token come from the shared
 * ApiClient.
 */
class AuthApi(private val apiClient: ApiClient) {

    /**
     * Sends no token, and does not store the returned AuthResponse anywhere.
     */
    suspend fun login(email: String, password: String): AuthResponse {
        val response = apiClient.http.post("api/auth/login") {
            setBody(LoginRequest(email, password))
        }
        // Any non-2xx status, whether 401 or 500, gets the same fixed message, so callers must
        // read the status to tell them apart.
        if (!response.status.isSuccess()) {
            throw ApiException("Λάθος στοιχεία.", response.status)
        }
        return response.body()
    }

    suspend fun changePassword(oldPassword: String, newPassword: String) {
        // first() takes only the current value of the flow, so each call picks up whatever token
        // the session holds at that moment.
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)

        val response = apiClient.http.post("api/auth/change-password") {
            header(HttpHeaders.Authorization, "Bearer $token")
            setBody(ChangePasswordRequest(oldPassword, newPassword))
        }

        // Any 2xx status counts as success and the response body is ignored.
        if (response.status.isSuccess()) {
            return
        }

        // The message comes from response.uiError, which is given this text as a fallback; the
        // HTTP status is kept for the caller.
        throw ApiException(
            response.uiError("Αποτυχία αλλαγής κωδικού."),
            response.status,
        )
    }

    suspend fun getNotificationWindow(): NotificationWindowDto {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val response = apiClient.http.get("api/auth/notification-window") {
            header(HttpHeaders.Authorization, "Bearer $token")
        }
        if (response.status.isSuccess()) {
            return response.body()
        }
        throw ApiException(
            response.uiError("Αδυναμία φόρτωσης ρυθμίσεων ειδοποιήσεων."),
            response.status,
        )
    }

    suspend fun updateNotificationWindow(req: NotificationWindowRequest) {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val response = apiClient.http.put("api/auth/notification-window") {
            header(HttpHeaders.Authorization, "Bearer $token")
            // The request object is sent as given, with no local checks on its values.
            setBody(req)
        }
        if (response.status.isSuccess()) {
            return
        }
        throw ApiException(
            response.uiError("Αποτυχία ενημέρωσης ρυθμίσεων ειδοποιήσεων."),
            response.status,
        )
    }

    suspend fun getReviewNotifications(): Boolean {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val response = apiClient.http.get("api/auth/review-notifications") {
            header(HttpHeaders.Authorization, "Bearer $token")
        }
        if (response.status.isSuccess()) {
            // Only the enabled flag of the response is returned; updateReviewNotifications sends
            // the same DTO back.
            return response.body<ReviewNotificationsDto>().enabled
        }
        throw ApiException(
            response.uiError("Αδυναμία φόρτωσης ρυθμίσεων ελέγχου."),
            response.status,
        )
    }

    suspend fun updateReviewNotifications(enabled: Boolean) {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val response = apiClient.http.put("api/auth/review-notifications") {
            header(HttpHeaders.Authorization, "Bearer $token")
            setBody(ReviewNotificationsDto(enabled))
        }
        if (response.status.isSuccess()) {
            return
        }
        throw ApiException(
            response.uiError("Αποτυχία ενημέρωσης ρυθμίσεων ελέγχου."),
            response.status,
        )
    }

}
