/*
 * Fetches a stable's calendar events between two dates, authenticating from session state and
 * raising ApiException on failure.
 */
package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first
import kotlinx.datetime.LocalDate

class CalendarApi(private val apiClient: ApiClient) {
    suspend fun listEvents(stableId: String, from: LocalDate, to: LocalDate): List<CalendarEventDto> {
        // first() reads the current token; when it is null the call fails before any request, with
        // status Unauthorized.
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val actingAs = apiClient.session.actingAsUserIdFlow.first()
        val response = apiClient.http.get("api/stables/$stableId/calendar/events") {
            header(HttpHeaders.Authorization, "Bearer $token")
            // The header is added only when an acting-as user id is set.
            actingAs?.let { header("X-Acting-As-User", it) }
            parameter("from", from.toString())
            parameter("to", to.toString())
        }
        if (response.status.isSuccess()) {
            return response.body()
        }
        // Any non-success status throws with the response's status and a uiError message.
        throw ApiException(
            response.uiError("Αδυναμία φόρτωσης ημερολογίου."),
            response.status,
        )
    }
}
