/*
 * Wraps the server's tag-application endpoints as suspend functions that each send an
 * authenticated request, check its status and decode the reply. Every public method except
 * downloadDocument hands a request lambda to call or callRaw. Those helpers first get a
 * RequestBuilder from withAuth, which reads the current token and acting-as user from the session.
 * They then run the lambda and, on a non-success status, throw ApiException with the server's
 * error text or a per-method fallback.
 */
package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.readBytes
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Keeps no session state of its own. The token and acting-as id are read again on every request,
 * so a session change applies from the next call.
 */
class TagApplicationApi(private val apiClient: ApiClient) {

    suspend fun list(
        stableId: String,
        pageIndex: Int = 1,
        pageSize: Int = 20,
        status: String? = null,
        operationId: String? = null,
    ): PaginatedDto<TagApplicationDto> =
        call("Αποτυχία ανάκτησης αιτήσεων σήμανσης.") {
            it.get("api/stables/$stableId/tag-applications") {
                url {
                    parameters.append("pageIndex", pageIndex.toString())
                    parameters.append("pageSize", pageSize.toString())
                    // Null or blank filters are left out of the query instead of being sent empty.
                    // Paging is always sent; the defaults give pageIndex=1 and pageSize=20.
                    status?.takeIf { value -> value.isNotBlank() }?.let { value -> parameters.append("status", value) }
                    operationId?.takeIf { value -> value.isNotBlank() }?.let { value -> parameters.append("operationId", value) }
                }
            }
        }

    suspend fun get(stableId: String, requestId: String): TagApplicationDto =
        call("Η αίτηση σήμανσης δεν βρέθηκε.") {
            it.get("api/stables/$stableId/tag-applications/$requestId")
        }

    /**
     * Puts the operation in the path, fixes start at 1 and returns only the nextSerial string. The
     * three-argument overload instead passes operationId as a query parameter and returns the
     * whole NextSerialDto.
     */
    suspend fun nextSerial(stableId: String, operationId: String): String =
        call<NextSerialDto>("Αδυναμία υπολογισμού επόμενου serial.") {
            it.get("api/stables/$stableId/operations/$operationId/next-serial?start=1")
        }.nextSerial

    suspend fun create(stableId: String, operationId: String): TagApplicationDto =
        call("Αποτυχία δημιουργίας αίτησης σήμανσης.") {
            it.post("api/stables/$stableId/operations/$operationId/tag-applications")
        }

    suspend fun updateDetails(
        stableId: String,
        requestId: String,
        request: UpdateTagApplicationDetailsRequest,
    ): TagApplicationDto =
        call("Αποτυχία ενημέρωσης στοιχείων αίτησης σήμανσης.") {
            it.put("api/stables/$stableId/tag-applications/$requestId") {
                setBody(request)
            }
        }

    /**
     * Goes through callRaw, so a successful response body is discarded and Unit is returned. Only
     * failures surface, as ApiException.
     */
    suspend fun addReplacement(
        stableId: String,
        requestId: String,
        request: AddTagApplicationReplacementRequest,
    ) = callRaw("Αποτυχία προσθήκης αντικατάστασης στην αίτηση.") {
        it.post("api/stables/$stableId/tag-applications/$requestId/replacements") {
            setBody(request)
        }
    }

    suspend fun updateReplacement(
        stableId: String,
        requestId: String,
        replacementId: String,
        request: AddTagApplicationReplacementRequest,
    ) = callRaw("Αποτυχία ενημέρωσης αντικατάστασης.") {
        it.put("api/stables/$stableId/tag-applications/$requestId/replacements/$replacementId") {
            setBody(request)
        }
    }

    suspend fun removeReplacement(stableId: String, requestId: String, replacementId: String) =
        callRaw("Αποτυχία αφαίρεσης αντικατάστασης από την αίτηση.") {
            it.delete("api/stables/$stableId/tag-applications/$requestId/replacements/$replacementId")
        }

    suspend fun submit(stableId: String, requestId: String): TagApplicationDto =
        call("Αποτυχία υποβολής αίτησης σήμανσης.") {
            it.post("api/stables/$stableId/tag-applications/$requestId/submit")
        }

    suspend fun revertToPending(stableId: String, requestId: String): TagApplicationDto =
        call("Αποτυχία επαναφοράς αίτησης σε εκκρεμή.") {
            it.post("api/stables/$stableId/tag-applications/$requestId/revert-to-pending")
        }

    suspend fun nextSerial(stableId: String, operationId: String, errorMsg: String): NextSerialDto =
        call(errorMsg) { it.get("api/stables/$stableId/tag-applications/next-serial") { parameter("operationId", operationId) } }

    /**
     * The caller builds the entire request through the RequestBuilder receiver. call supplies an
     * authenticated builder and decodes the reply as TagApplicationDto.
     */
    suspend fun submit(errorMsg: String, block: suspend RequestBuilder.() -> HttpResponse): TagApplicationDto =
        call(errorMsg, block)

    suspend fun revertToPending(stableId: String, requestId: String, errorMsg: String): TagApplicationDto =
        call(errorMsg) { it.post("api/stables/$stableId/tag-applications/$requestId/revert-to-pending") }

    suspend fun complete(stableId: String, requestId: String): TagApplicationDto =
        call("Αποτυχία ολοκλήρωσης αίτησης σήμανσης.") {
            it.post("api/stables/$stableId/tag-applications/$requestId/complete")
        }

    suspend fun cancel(stableId: String, requestId: String, reason: String? = null): TagApplicationDto =
        call("Αποτυχία ακύρωσης αίτησης σήμανσης.") {
            it.post("api/stables/$stableId/tag-applications/$requestId/cancel") {
                // A null or whitespace-only reason is sent as null.
                setBody(CancelTagApplicationRequest(reason?.takeIf { value -> value.isNotBlank() }))
            }
        }

    suspend fun delete(stableId: String, requestId: String) =
        callRaw("Αποτυχία διαγραφής αίτησης σήμανσης.") {
            it.delete("api/stables/$stableId/tag-applications/$requestId")
        }

    suspend fun listAvailableReplacements(stableId: String): List<AvailableTagReplacementDto> =
        call("Αδυναμία φόρτωσης διαθέσιμων ενωτίων.") {
            it.get("api/stables/$stableId/horses/available-tag-replacements")
        }

    suspend fun generateDocument(stableId: String, requestId: String): List<String> =
        call("Αποτυχία παραγωγής εγγράφου.") {
            it.post("api/stables/$stableId/tag-applications/$requestId/generate-documents")
        }

    /**
     * Does not go through call, so it runs on the caller's dispatcher. A failure always reports
     * this fixed text without reading the server's error field. On success the raw body bytes are
     * returned unchanged.
     */
    suspend fun downloadDocument(stableId: String, requestId: String, documentId: String): ByteArray {
        val requestBuilder = withAuth()
        val response = requestBuilder.get("api/stables/$stableId/tag-applications/$requestId/documents/$documentId")
        if (!response.status.isSuccess()) {
            throw ApiException("Αποτυχία λήψης εγγράφου.", response.status)
        }
        return response.readBytes()
    }

    /**
     * Reified T lets body() decode into the call site's declared type, such as TagApplicationDto
     * or List<AvailableTagReplacementDto>. The block is noinline because it runs inside the
     * non-inline withContext lambda. The whole exchange, withAuth included, runs on
     * Dispatchers.Default.
     */
    private suspend inline fun <reified T> call(
        fallback: String,
        noinline block: suspend (RequestBuilder) -> HttpResponse,
    ): T = withContext(Dispatchers.Default) {
        val response = block(withAuth())
        // The status is checked before decoding, so an error body is never parsed as T; uiError
        // reads it instead.
        if (!response.status.isSuccess()) throw ApiException(response.uiError(fallback), response.status)
        response.body()
    }

    private suspend inline fun callRaw(
        fallback: String,
        block: suspend (RequestBuilder) -> HttpResponse,
    ) {
        // Same auth and status check as call, but with no dispatcher switch and no decoding of a
        // successful body.
        val response = block(withAuth())
        if (!response.status.isSuccess()) throw ApiException(response.uiError(fallback), response.status)
    }

    // Uses the server's "error" field when present and non-blank, otherwise the fallback text.
    private suspend fun HttpResponse.uiError(fallback: String): String {
        // A failed body read becomes an empty string, which then fails JSON parsing. A parse
        // error, a non-object body or a non-primitive error value all end in null through
        // runCatching. For example, {"error":"Busy"} yields Busy, while {"error":""},
        // {"error":null} or plain text yield the fallback.
        val raw = runCatching { bodyAsText() }.getOrDefault("")
        val serverMessage = runCatching {
            Json.parseToJsonElement(raw).jsonObject["error"]?.jsonPrimitive?.contentOrNull
        }.getOrNull()
        return serverMessage?.takeIf { it.isNotBlank() } ?: fallback
    }

    private suspend fun withAuth(): RequestBuilder {
        // first() takes the first value the flow emits. A null token throws ApiException with
        // Unauthorized before any request is sent.
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val actingAs = apiClient.session.actingAsUserIdFlow.first()

        return RequestBuilder(apiClient, token, actingAs)
    }

    /**
     * Token and actingAs are fixed at construction, so every request made through one instance
     * carries the same credentials.
     */
    class RequestBuilder(
        private val apiClient: ApiClient,
        private val token: String,
        private val actingAs: String?,
    ) {
        suspend fun get(url: String, block: HttpRequestBuilder.() -> Unit = {}): HttpResponse =
            apiClient.http.get(url) {
                // applyAuth runs before the caller's block, so any headers, parameters or body the
                // block sets are added after the auth headers.
                applyAuth()
                block()
            }

        suspend fun post(url: String, block: HttpRequestBuilder.() -> Unit = {}): HttpResponse =
            apiClient.http.post(url) {
                applyAuth()
                block()
            }

        suspend fun put(url: String, block: HttpRequestBuilder.() -> Unit = {}): HttpResponse =
            apiClient.http.put(url) {
                applyAuth()
                block()
            }

        suspend fun delete(url: String, block: HttpRequestBuilder.() -> Unit = {}): HttpResponse =
            apiClient.http.delete(url) {
                applyAuth()
                block()
            }

        private fun HttpRequestBuilder.applyAuth() {
            header(HttpHeaders.Authorization, "Bearer $token")
            // A null actingAs simply leaves out X-Acting-As-User; the bearer Authorization header
            // is set on every request.
            if (actingAs != null) {
                header("X-Acting-As-User", actingAs)
            }
        }
    }
}
