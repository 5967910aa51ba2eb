package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/** A stable's herd checks (AlsaRix): start or resume, scans saved as snapshots, lock, delete, tag orders. */
class HerdChecksApi(private val apiClient: ApiClient) {

    /** The stable's checks, newest first. */
    suspend fun list(stableId: String): List<AlsaRixSummaryDto> =
        call("Αδυναμία φόρτωσης ελέγχων κοπαδιού.") { get("api/stables/$stableId/herd-checks") }

    /** The open check, or a new one holding a snapshot of the stable's alive animals. */
    suspend fun startOrResume(stableId: String): AlsaRixDto = withContext(Dispatchers.Default) {
        // this@HerdChecksApi is needed because inside withContext, `this` is the CoroutineScope.
        alsaRixCall(this@HerdChecksApi, "Αποτυχία έναρξης ελέγχου κοπαδιού.") { startOrResumeRequest(stableId) }
    }

    suspend fun get(stableId: String, checkId: String): AlsaRixDto = withContext(Dispatchers.Default) {
        alsaRixCall(this@HerdChecksApi, "Ο έλεγχος κοπαδιού δεν βρέθηκε.") { get("api/stables/$stableId/herd-checks/$checkId") }
    }

    suspend fun updateSnapshots(stableId: String, checkId: String, request: UpdateAlsaRixSnapshotsRequest): AlsaRixDto =
        withContext(Dispatchers.Default) {
            alsaRixCall(this@HerdChecksApi, "Αποτυχία αποθήκευσης ελέγχου.") { updateSnapshotsRequest(stableId, checkId, request) }
        }

    /** Makes the check read-only. */
    suspend fun lock(stableId: String, checkId: String): AlsaRixDto = withContext(Dispatchers.Default) {
        alsaRixCall(this@HerdChecksApi, "Αποτυχία κλειδώματος ελέγχου.") { post("api/stables/$stableId/herd-checks/$checkId/lock") }
    }

    /** Deletes the check; with [cascade] also its death variation and the tag applications its orders made. */
    suspend fun delete(stableId: String, checkId: String, cascade: Boolean = false) {
        // cascade is always sent, false included. Unlike the other calls, this request runs in the
        // caller's coroutine context.
        val response = withAuth().delete("api/stables/$stableId/herd-checks/$checkId") { parameter("cascade", cascade) }
        if (!response.status.isSuccess()) throw ApiException(uiError(response, "Αποτυχία διαγραφής ελέγχου."), response.status)
    }

    /** Turns the check's tag orders into Pending tag applications, one per operation and electronic medium. */
    suspend fun createTagApplications(stableId: String, checkId: String, orders: List<AlsaRixTagOrderInput>): AlsaRixTagOrdersResultDto =
        call("Αποτυχία δημιουργίας αιτήσεων σήμανσης.") {
            // The orders go out as a bare JSON array, not wrapped in an object.
            post("api/stables/$stableId/herd-checks/$checkId/tag-applications") { setBody(orders) }
        }

    /** The server's error text of a failed response, or [msg]. */
    suspend fun uiError(r: HttpResponse, msg: String): String = r.uiError(msg)

    /**
     * inline keeps T reified for body<T>(). The status is checked first, so error bodies are never
     * decoded as T.
     */
    private suspend inline fun <reified T> call(errorMsg: String, noinline block: suspend RequestBuilder.() -> HttpResponse): T =
        withContext(Dispatchers.Default) {
            val response = withAuth().block()
            if (!response.status.isSuccess()) throw ApiException(uiError(response, errorMsg), response.status)
            response.body<T>()
        }

    /** A request builder carrying the session's token and acting-as user, read now. */
    internal suspend fun withAuth(): RequestBuilder {
        // Without a token this fails as 401 and nothing is sent.
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val actingAs = apiClient.session.actingAsUserIdFlow.first()
        return RequestBuilder(apiClient, token, actingAs)
    }

    /**
     * This is the same shape as GroupsApi.RequestBuilder, but headers come from authHeaders.
     */
    class RequestBuilder(
        private val apiClient: ApiClient,
        private val token: String,
        private val actingAs: String?,
    ) {
        suspend fun get(url: String, block: HttpRequestBuilder.() -> Unit = {}): HttpResponse =
            apiClient.http.get(url) { authHeaders(token, actingAs); block() }

        suspend fun post(url: String, block: HttpRequestBuilder.() -> Unit = {}): HttpResponse =
            apiClient.http.post(url) { authHeaders(token, actingAs); block() }

        suspend fun put(url: String, block: HttpRequestBuilder.() -> Unit = {}): HttpResponse =
            apiClient.http.put(url) { authHeaders(token, actingAs); block() }

        suspend fun delete(url: String, block: HttpRequestBuilder.() -> Unit = {}): HttpResponse =
            apiClient.http.delete(url) { authHeaders(token, actingAs); block() }
    }
}
