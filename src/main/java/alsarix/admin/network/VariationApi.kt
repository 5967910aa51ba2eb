/*
 * Wraps the server's stable-variation endpoints as suspend functions that return decoded DTOs, raw
 * file bytes or nothing. Each call starts in withAuth, which reads the current token and acting-as
 * user from the session flows and builds a RequestBuilder. The RequestBuilder's
 * get/post/put/delete stamp those headers on before the caller's own configuration runs. The call
 * helper switches to Dispatchers.Default, checks the status and decodes the body into the reified
 * return type. callRaw only checks the status. Both throw ApiException with the response status on
 * any non-success code.
 */
package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.delete
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readBytes
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own; the token and acting-as user are read again on every request, so a
 * session change applies to the next call.
 */
class VariationApi(private val apiClient: ApiClient) {

    /**
     * Paging starts at pageIndex 0 with 20 items per page by default; the response is decoded as
     * PaginatedDto of VariationDto.
     */
    suspend fun list(
        stableId: String,
        pageIndex: Int = 0,
        pageSize: Int = 20,
        operationId: String? = null,
        status: String? = null,
        type: String? = null,
        additionType: String? = null,
        removalType: String? = null,
    ): PaginatedDto<VariationDto> = call("Αποτυχία ανάκτησης μεταβολών.") {
        get("api/stables/$stableId/variations") {
            parameter("pageIndex", pageIndex)
            parameter("pageSize", pageSize)
            // Ktor's parameter() skips null values, so each filter left null is absent from the
            // query string rather than sent empty.
            parameter("operationId", operationId)
            parameter("status", status)
            parameter("type", type)
            parameter("additionType", additionType)
            parameter("removalType", removalType)
        }
    }

    /**
     * Inside the lambda, get resolves to RequestBuilder.get, because the RequestBuilder receiver
     * is closer than this class's own get.
     */
    suspend fun get(stableId: String, variationId: String): VariationDto = call("Η μεταβολή δεν βρέθηκε.") { get("api/stables/$stableId/variations/$variationId") }

    /**
     * Sends the request object as the JSON (or configured content-type) body and decodes the
     * created variation from the response.
     */
    suspend fun createAddition(
        stableId: String,
        request: CreateAdditionRequest,
    ): VariationDto = call("Αποτυχία δημιουργίας μεταβολής εισόδου.") { post("api/stables/$stableId/variations/additions") { setBody(request) } }

    /**
     * Loads the animals staged on a variation before they are applied.
     */
    suspend fun listPendingEntries(stableId: String, variationId: String): List<PendingAnimalEntryDto> = call("Αποτυχία φόρτωσης καταχωρήσεων.") { get("api/stables/$stableId/variations/$variationId/pending-entries") }

    /**
     * operationId goes as a query parameter, not a path segment.
     */
    suspend fun listDeclaredOffspring(
        stableId: String,
        operationId: String,
    ): List<DeclaredOffspringDto> =
        call("Αποτυχία φόρτωσης δηλωμένων απογόνων.") { get("api/stables/$stableId/variations/declared-offspring") { parameter("operationId", operationId) } }

    /**
     * gender and species are always sent. query is omitted when null, and limit defaults to 20.
     */
    suspend fun searchParentCandidates(
        stableId: String,
        operationId: String,
        gender: String,
        species: String,
        query: String? = null,
        limit: Int = 20,
    ): List<ParentPickDto> = call("Αποτυχία αναζήτησης γονέων.") {
        get("api/stables/$stableId/variations/parent-candidates") {
            parameter("operationId", operationId)
            parameter("gender", gender)
            parameter("species", species)
            parameter("query", query)
            parameter("limit", limit)
        }
    }

    /**
     * The same AnimalEntryInput shape is used for single add, update and bulk add.
     */
    suspend fun addPendingEntry(stableId: String, variationId: String, input: AnimalEntryInput): PendingAnimalEntryDto = call("Αποτυχία προσθήκης ζώου.") { post("api/stables/$stableId/variations/$variationId/pending-entries") { setBody(input) } }

    suspend fun updatePendingEntry(stableId: String, variationId: String, entryId: String, input: AnimalEntryInput): PendingAnimalEntryDto = call("Αποτυχία ενημέρωσης ζώου.") { put("api/stables/$stableId/variations/$variationId/pending-entries/$entryId") { setBody(input) } }

    /**
     * Returns Unit; any response body is ignored and only the status is checked.
     */
    suspend fun removePendingEntry(stableId: String, variationId: String, entryId: String) = callRaw("Αποτυχία διαγραφής ζώου.") {
        delete("api/stables/$stableId/variations/$variationId/pending-entries/$entryId")
    }

    /**
     * Sends the whole list in one request; the server's summary of the result is returned instead
     * of the created entries.
     */
    suspend fun bulkAddPendingEntries(
        stableId: String,
        variationId: String,
        inputs: List<AnimalEntryInput>,
    ): BulkAddSummaryDto = call("Αποτυχία μαζικής εισαγωγής.") { post("api/stables/$stableId/variations/$variationId/pending-entries/bulk") { setBody(inputs) } }

    /**
     * Uploads the spreadsheet as multipart form data. The response is decoded into the same
     * summary type as the bulk JSON add.
     */
    suspend fun uploadExcel(
        stableId: String,
        variationId: String,
        fileName: String,
        bytes: ByteArray,
    ): BulkAddSummaryDto = call("Αποτυχία ανεβάσματος Excel.") {
        post("api/stables/$stableId/variations/$variationId/pending-entries/upload") {
            setBody(
                MultiPartFormDataContent(
                    formData {
                        // The part is named "file", and its Content-Disposition header carries the
                        // client-side file name for the server.
                        append("file", bytes, Headers.build { append(HttpHeaders.ContentDisposition, "filename=\"$fileName\"") })
                    }
                )
            )
        }
    }

    /**
     * Skips the call helper because the body is raw bytes, not a DTO. It therefore runs on the
     * caller's dispatcher and uses a fixed message instead of uiError.
     */
    suspend fun downloadTemplate(stableId: String, variationId: String): ByteArray {
        val response = withAuth().get("api/stables/$stableId/variations/$variationId/pending-entries/template")
        // Checked before readBytes so that an error page is never returned as file content.
        if (!response.status.isSuccess()) throw ApiException("Αποτυχία λήψης template.", response.status)
        return response.readBytes()
    }

    /**
     * Removals and handovers each have their own creation endpoint. Both return the created
     * variation.
     */
    suspend fun createRemoval(
        stableId: String,
        request: CreateRemovalRequest,
    ): VariationDto = call("Αποτυχία δημιουργίας αφαίρεσης.") { post("api/stables/$stableId/variations/removals") { setBody(request) } }

    suspend fun createHandover(
        stableId: String,
        request: CreateHandoverRequest,
    ): VariationDto = call("Αποτυχία δημιουργίας παραχώρησης.") { post("api/stables/$stableId/variations/handovers") { setBody(request) } }

    /**
     * The update endpoints for removal, addition and handover details share one error message.
     * Each one decodes the updated variation.
     */
    suspend fun updateRemovalDetails(
        stableId: String,
        variationId: String,
        request: UpdateRemovalDetailsRequest,
    ): VariationDto = call("Αποτυχία ενημέρωσης στοιχείων μεταβολής.") { put("api/stables/$stableId/variations/$variationId/removal-details") { setBody(request) } }

    /**
     * Targets a separate untagged-counts endpoint from the removal details.
     */
    suspend fun setRemovalUntaggedCounts(
        stableId: String,
        variationId: String,
        request: SetUntaggedCountsRequest,
    ): VariationDto = call("Αποτυχία καταχώρησης ζώων χωρίς ατομικό αριθμό.") { put("api/stables/$stableId/variations/$variationId/untagged-counts") { setBody(request) } }

    suspend fun updateAdditionDetails(
        stableId: String,
        variationId: String,
        request: UpdateAdditionDetailsRequest,
    ): VariationDto = call("Αποτυχία ενημέρωσης στοιχείων μεταβολής.") { put("api/stables/$stableId/variations/$variationId/addition-details") { setBody(request) } }

    suspend fun updateHandoverDetails(
        stableId: String,
        variationId: String,
        request: UpdateHandoverDetailsRequest,
    ): VariationDto = call("Αποτυχία ενημέρωσης στοιχείων μεταβολής.") { put("api/stables/$stableId/variations/$variationId/handover-details") { setBody(request) } }

    /**
     * actionDate is optional and goes in the request body. When it is null, the outcome depends on
     * the server and on the serializer settings.
     */
    suspend fun addAnimal(stableId: String, variationId: String, animalId: String, actionDate: String? = null) = callRaw("Αποτυχία προσθήκης ζώου στη μεταβολή.") {
        post("api/stables/$stableId/variations/$variationId/animals") { setBody(AddVariationAnimalRequest(animalId, actionDate)) }
    }

    suspend fun removeAnimal(stableId: String, variationId: String, animalId: String) = callRaw("Αποτυχία αφαίρεσης ζώου από τη μεταβολή.") {
        delete("api/stables/$stableId/variations/$variationId/animals/$animalId")
    }

    /**
     * Unlike addAnimal, actionDate is required here.
     */
    suspend fun setAnimalActionDate(stableId: String, variationId: String, animalId: String, actionDate: String) = callRaw("Αποτυχία ενημέρωσης ημερομηνίας.") {
        put("api/stables/$stableId/variations/$variationId/animals/$animalId/action-date") { setBody(SetAnimalActionDateRequest(actionDate)) }
    }

    /**
     * Returns a list of strings. Those values are the IDs that downloadDocument accepts as
     * documentId.
     */
    suspend fun generateDocuments(stableId: String, variationId: String): List<String> = call("Αποτυχία παραγωγής εγγράφων.") { post("api/stables/$stableId/variations/$variationId/documents") }

    /**
     * Like downloadTemplate, this reads raw bytes without switching dispatcher and uses a fixed
     * message.
     */
    suspend fun downloadDocument(stableId: String, variationId: String, documentId: String): ByteArray {
        val response = withAuth().get("api/stables/$stableId/variations/$variationId/documents/$documentId")
        if (!response.status.isSuccess()) throw ApiException("Αποτυχία λήψης εγγράφου.", response.status)
        return response.readBytes()
    }

    /**
     * submit, revertToPending and complete are bodiless POSTs. Each returns the variation as the
     * server reports it after the change.
     */
    suspend fun submit(stableId: String, variationId: String): VariationDto = call("Αποτυχία υποβολής μεταβολής.") { post("api/stables/$stableId/variations/$variationId/submit") }

    suspend fun revertToPending(stableId: String, variationId: String): VariationDto = call("Αποτυχία επαναφοράς σε εκκρεμή.") { post("api/stables/$stableId/variations/$variationId/revert-to-pending") }

    suspend fun complete(stableId: String, variationId: String): VariationDto = call("Αποτυχία ολοκλήρωσης μεταβολής.") { post("api/stables/$stableId/variations/$variationId/complete") }

    /**
     * reason travels as a query parameter and is dropped when null.
     */
    suspend fun cancel(stableId: String, variationId: String, reason: String? = null): VariationDto = call("Αποτυχία ακύρωσης μεταβολής.") { post("api/stables/$stableId/variations/$variationId/cancel") { parameter("reason", reason) } }

    suspend fun delete(stableId: String, variationId: String) = callRaw("Αποτυχία διαγραφής μεταβολής.") {
        // Resolves to RequestBuilder.delete, not to this function, so it does not recurse.
        delete("api/stables/$stableId/variations/$variationId")
    }

    // Runs the request off the main thread and decodes the body, or throws with a UI-ready message.
    private suspend inline fun <reified T> call(errorMsg: String, noinline block: suspend RequestBuilder.() -> HttpResponse): T = withContext(Dispatchers.Default) {
        // withAuth runs inside withContext, so the session flows are read on the Default
        // dispatcher too.
        val response = withAuth().block()
        // Non-success responses go through uiError with the default message before being thrown
        // with the status attached.
        if (!response.status.isSuccess()) throw ApiException(response.uiError(errorMsg), response.status)
        // T is reified, so body decodes into the caller's declared return type, for example
        // List<String> for generateDocuments.
        response.body<T>()
    }

    /**
     * Being inline, block runs in the caller's coroutine context with no dispatcher switch. That
     * is a difference from call.
     */
    private suspend inline fun callRaw(errorMsg: String, block: suspend RequestBuilder.() -> HttpResponse) {
        val response = withAuth().block()
        if (!response.status.isSuccess()) throw ApiException(response.uiError(errorMsg), response.status)
    }

    /**
     * Returns a request builder carrying the session token and the acting-as user.
     */
    internal suspend fun withAuth(): RequestBuilder {
        // Takes only the current value of the flow. If no token exists, this throws Unauthorized
        // before any request is built.
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        // A null value means no acting-as header will be sent.
        val actingAs = apiClient.session.actingAsUserIdFlow.first()
        return RequestBuilder(apiClient, token, actingAs)
    }

    /**
     * Holds one request's credentials and exposes the four HTTP verbs used above. Each verb
     * applies auth first and then the caller's block.
     */
    class RequestBuilder(
        private val apiClient: ApiClient,
        private val token: String,
        private val actingAs: String?,
    ) {
        /**
         * The block defaults to empty, so plain calls such as get(url) send only the auth headers.
         */
        suspend fun get(url: String, block: HttpRequestBuilder.() -> Unit = {}): HttpResponse {
            return apiClient.http.get(url) { applyAuth(); block() }
        }

        suspend fun post(url: String, block: HttpRequestBuilder.() -> Unit = {}): HttpResponse {
            return apiClient.http.post(url) { applyAuth(); block() }
        }

        suspend fun put(url: String, block: HttpRequestBuilder.() -> Unit = {}): HttpResponse {
            return apiClient.http.put(url) { applyAuth(); block() }
        }

        suspend fun delete(url: String, block: HttpRequestBuilder.() -> Unit = {}): HttpResponse {
            return apiClient.http.delete(url) { applyAuth(); block() }
        }

        private fun HttpRequestBuilder.applyAuth() {
            // Attached to every request sent through this builder.
            header(HttpHeaders.Authorization, "Bearer $token")
            // Added only when an acting-as user is set in the session.
            actingAs?.let { header("X-Acting-As-User", it) }
        }
    }
}
