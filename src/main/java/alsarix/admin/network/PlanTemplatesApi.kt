/*
 * Manages plan templates through four calls that all go through send. send reads the session,
 * builds a GroupsApi.RequestBuilder, lets the caller's block pick the verb and URL, and then
 * checks the status. The list, create and update calls decode the returned body. delete only
 * relies on the status check.
 */
package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

/** Plan templates: the system's and the users' own, applied to groups as plans. */
class PlanTemplatesApi(private val apiClient: ApiClient) {

    suspend fun list(): List<PlanTemplateDto> =
        send("Αδυναμία φόρτωσης προτύπων.") { get("api/plan-templates") }.body()

    suspend fun create(req: CreatePlanTemplateRequest): PlanTemplateDto =
        send("Αποτυχία δημιουργίας προτύπου.") { post("api/plan-templates") { setBody(req) } }.body()

    suspend fun update(id: String, request: UpdatePlanTemplateRequest): PlanTemplateDto =
        send("Αποτυχία ενημέρωσης προτύπου.") { put("api/plan-templates/$id") { setBody(request) } }.body()

    /**
     * The response is dropped, so success here only means send did not throw.
     */
    suspend fun delete(id: String) {
        send("Αποτυχία διαγραφής προτύπου.") { delete("api/plan-templates/$id") }
    }

    // Reads the session once per call; a failed status throws with the server's message.
    private suspend fun send(errorMsg: String, block: suspend GroupsApi.RequestBuilder.() -> HttpResponse): HttpResponse {
        // A missing token throws as 401 before any builder is made or any request is sent.
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        // The acting-as value is read from the session at this moment, so a change made during the
        // call is not picked up.
        val response = GroupsApi.RequestBuilder(apiClient, token, apiClient.session.actingAsUserIdFlow.first()).block()
        if (!response.status.isSuccess()) throw ApiException(response.uiError(errorMsg), response.status)
        return response
    }
}
