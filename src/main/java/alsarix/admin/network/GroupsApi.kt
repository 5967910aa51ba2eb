/*
 * Each public method names a URL under the group path and hands a lambda to call or callRaw. It
 * gets back either the decoded body or nothing. call and callRaw switch to Dispatchers.Default,
 * take a RequestBuilder from withAuth and run the lambda with it as receiver. They throw
 * ApiException with the server's status on any non-success answer. The lambda only picks the verb
 * and adds parameters or a body; RequestBuilder puts on the auth headers before it runs. Because
 * withAuth runs inside each call, a missing token fails before any network request.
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
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * A stable's groups and everything kept per group: phases, plans and their actions, milkings, the
 * animal count history, rations and their daily costs. Every call carries the session token and the
 * acting-as user, read when the call starts.
 */
class GroupsApi(private val apiClient: ApiClient) {

    /**
     * page and perPage are sent unchanged as pageIndex and pageSize, so the defaults send
     * pageIndex=1 and pageSize=100.
     */
    suspend fun list(stableId: String, page: Int = 1, perPage: Int = 100): PaginatedDto<GroupDto> =
        call("Αδυναμία φόρτωσης ομάδων.") {
            get("api/stables/$stableId/groups") {
                parameter("pageIndex", page)
                parameter("pageSize", perPage)
            }
        }

    /**
     * Posts to the stable's group list and decodes the group the server created.
     */
    suspend fun create(stableId: String, req: CreateGroupRequest): GroupDto =
        call("Αποτυχία δημιουργίας ομάδας.") { post("api/stables/$stableId/groups") { setBody(req) } }

    /**
     * Inside the lambda, get is RequestBuilder.get, chosen by the lambda's receiver. The
     * one-argument call cannot match this two-argument method.
     */
    suspend fun get(stableId: String, groupId: String): GroupDto =
        call("Η ομάδα δεν βρέθηκε.") { get(group(stableId, groupId)) }

    suspend fun update(stableId: String, groupId: String, req: UpdateGroupRequest): GroupDto =
        call("Αποτυχία ενημέρωσης ομάδας.") { put(group(stableId, groupId)) { setBody(req) } }

    /**
     * Returns Unit: callRaw checks the status and drops the response.
     */
    suspend fun delete(stableId: String, groupId: String) =
        callRaw("Αποτυχία διαγραφής ομάδας.") { delete(group(stableId, groupId)) }

    // Phases

    suspend fun listPhases(stableId: String, groupId: String): List<GroupPhaseDto> =
        call("Αδυναμία φόρτωσης φάσεων.") { get("${group(stableId, groupId)}/phases") }

    /**
     * Posts a new phase to the phase list. changePhase goes instead to phases/change with a
     * ChangePhaseRequest.
     */
    suspend fun startPhase(stableId: String, groupId: String, req: StartPhaseRequest): GroupPhaseDto =
        call("Αποτυχία έναρξης φάσης.") { post("${group(stableId, groupId)}/phases") { setBody(req) } }

    suspend fun changePhase(stableId: String, groupId: String, req: ChangePhaseRequest): GroupPhaseDto =
        call("Αποτυχία αλλαγής φάσης.") { post("${group(stableId, groupId)}/phases/change") { setBody(req) } }

    suspend fun updatePhase(stableId: String, groupId: String, phaseId: String, req: UpdatePhaseRequest): GroupPhaseDto =
        call("Αποτυχία ενημέρωσης φάσης.") { put("${group(stableId, groupId)}/phases/$phaseId") { setBody(req) } }

    suspend fun deletePhase(stableId: String, groupId: String, phaseId: String) =
        callRaw("Αποτυχία διαγραφής φάσης.") { delete("${group(stableId, groupId)}/phases/$phaseId") }

    // Plans and actions

    suspend fun listPlans(stableId: String, groupId: String): List<GroupPlanDto> =
        call("Αδυναμία φόρτωσης σχεδίων.") { get("${group(stableId, groupId)}/plans") }

    /**
     * An ad hoc plan is posted to the plan list itself; a template-based one goes to
     * plans/apply-template.
     */
    suspend fun createAdhocPlan(stableId: String, groupId: String, req: CreateAdhocPlanRequest): GroupPlanDto =
        call("Αποτυχία δημιουργίας σχεδίου.") { post("${group(stableId, groupId)}/plans") { setBody(req) } }

    suspend fun applyTemplate(stableId: String, groupId: String, req: ApplyTemplateRequest): GroupPlanDto =
        call("Αποτυχία εφαρμογής προτύπου.") { post("${group(stableId, groupId)}/plans/apply-template") { setBody(req) } }

    suspend fun updatePlan(stableId: String, groupId: String, planId: String, req: UpdatePlanRequest): GroupPlanDto =
        call("Αποτυχία ενημέρωσης σχεδίου.") { put("${group(stableId, groupId)}/plans/$planId") { setBody(req) } }

    suspend fun deletePlan(stableId: String, groupId: String, planId: String) =
        callRaw("Αποτυχία διαγραφής σχεδίου.") { delete("${group(stableId, groupId)}/plans/$planId") }

    /**
     * Actions are addressed under the group directly, not under their plan. An edit reuses
     * CreatePlanActionDto as its body.
     */
    suspend fun updateAction(stableId: String, groupId: String, actionId: String, req: CreatePlanActionDto): GroupActionDto =
        call("Αποτυχία ενημέρωσης ενέργειας.") { put("${group(stableId, groupId)}/actions/$actionId") { setBody(req) } }

    /**
     * The flag is wrapped in ActionCompletedRequest and sent to the completed subpath; the updated
     * action is returned.
     */
    suspend fun setActionCompleted(stableId: String, groupId: String, actionId: String, completed: Boolean): GroupActionDto =
        call("Αποτυχία ενημέρωσης ενέργειας.") {
            put("${group(stableId, groupId)}/actions/$actionId/completed") { setBody(ActionCompletedRequest(completed)) }
        }

    suspend fun deleteAction(stableId: String, groupId: String, actionId: String) =
        callRaw("Αποτυχία διαγραφής ενέργειας.") { delete("${group(stableId, groupId)}/actions/$actionId") }

    // Milkings

    suspend fun listMilkings(stableId: String, groupId: String): List<GroupMilkingDto> =
        call("Αδυναμία φόρτωσης αρμεγμάτων.") { get("${group(stableId, groupId)}/milkings") }

    suspend fun createMilking(stableId: String, groupId: String, req: CreateMilkingRequest): GroupMilkingDto =
        call("Αποτυχία καταχώρισης αρμέγματος.") { post("${group(stableId, groupId)}/milkings") { setBody(req) } }

    suspend fun updateMilking(stableId: String, groupId: String, milkingId: String, req: UpdateMilkingRequest): GroupMilkingDto =
        call("Αποτυχία ενημέρωσης αρμέγματος.") { put("${group(stableId, groupId)}/milkings/$milkingId") { setBody(req) } }

    suspend fun deleteMilking(stableId: String, groupId: String, milkingId: String) =
        callRaw("Αποτυχία διαγραφής αρμέγματος.") { delete("${group(stableId, groupId)}/milkings/$milkingId") }

    // Animal count

    suspend fun setAnimalCount(stableId: String, groupId: String, req: SetAnimalCountRequest): GroupDto =
        call("Αποτυχία ενημέρωσης πλήθους.") { put("${group(stableId, groupId)}/animal-count") { setBody(req) } }

    suspend fun listAnimalCountChanges(stableId: String, groupId: String): List<GroupAnimalCountChangeDto> =
        call("Αδυναμία φόρτωσης ιστορικού πλήθους.") { get("${group(stableId, groupId)}/animal-count/changes") }

    /**
     * from and to are optional bounds on the series.
     */
    suspend fun animalCountSeries(stableId: String, groupId: String, from: String? = null, to: String? = null): List<AnimalCountSeriesPointDto> =
        call("Αδυναμία φόρτωσης ιστορικού πλήθους.") {
            get("${group(stableId, groupId)}/animal-count/series") {
                // Ktor's parameter skips null values, so a missing bound is left off the query
                // rather than sent empty.
                parameter("from", from)
                parameter("to", to)
            }
        }

    /**
     * Deletes one history entry by an id as listed by listAnimalCountChanges.
     */
    suspend fun deleteAnimalCountChange(stableId: String, groupId: String, changeId: String) =
        callRaw("Αποτυχία διαγραφής εγγραφής.") { delete("${group(stableId, groupId)}/animal-count/changes/$changeId") }

    // Rations and their daily costs

    suspend fun optimizeRation(stableId: String, groupId: String, body: RationOptimizationRequestDto): RationOptimizationResultDto =
        call("Αποτυχία βελτιστοποίησης σιτηρεσίου.") { post("${group(stableId, groupId)}/rations/optimize") { setBody(body) } }

    /**
     * Shares its result type with optimizeRation, but posts a RationRecomputeRequestDto to
     * rations/recompute.
     */
    suspend fun recomputeRation(stableId: String, groupId: String, body: RationRecomputeRequestDto): RationOptimizationResultDto =
        call("Αποτυχία υπολογισμού σιτηρεσίου.") { post("${group(stableId, groupId)}/rations/recompute") { setBody(body) } }

    /**
     * Posts to the ration list itself and decodes the saved GroupRationDto.
     */
    suspend fun createRation(stableId: String, groupId: String, body: CreateGroupRationRequestDto): GroupRationDto =
        call("Αποτυχία αποθήκευσης σιτηρεσίου.") { post("${group(stableId, groupId)}/rations") { setBody(body) } }

    suspend fun listRations(stableId: String, groupId: String): List<GroupRationDto> =
        call("Αδυναμία φόρτωσης σιτηρεσίων.") { get("${group(stableId, groupId)}/rations") }

    /**
     * Daily costs are listed per ration, using a rationId as returned by listRations.
     */
    suspend fun listRationDailyCosts(stableId: String, groupId: String, rationId: String): List<GroupRationDailyCostDto> =
        call("Αδυναμία φόρτωσης ημερήσιου κόστους.") { get("${group(stableId, groupId)}/rations/$rationId/daily-costs") }

    /**
     * Needs both the ration id and the daily cost id, since the path nests the cost under its
     * ration.
     */
    suspend fun updateRationDailyCost(
        stableId: String,
        groupId: String,
        rationId: String,
        dailyCostId: String,
        req: UpdateDailyCostRequest,
    ): GroupRationDailyCostDto = call("Αποτυχία ενημέρωσης κόστους.") {
        put("${group(stableId, groupId)}/rations/$rationId/daily-costs/$dailyCostId") { setBody(req) }
    }

    /**
     * Builds the relative path shared by every group-scoped call. Subresources are appended with a
     * slash, as in "${group(stableId, groupId)}/phases".
     */
    private fun group(stableId: String, groupId: String) = "api/stables/$stableId/groups/$groupId"

    // Runs the request off the main thread and decodes the body, or throws with the server's message.
    private suspend inline fun <reified T> call(errorMsg: String, noinline block: suspend RequestBuilder.() -> HttpResponse): T =
        withContext(Dispatchers.Default) {
            // withAuth runs first, so a missing token throws before any request. The lambda then
            // runs with the RequestBuilder as receiver.
            val response = withAuth().block()
            // Any non-success status throws an ApiException. It carries the response status and
            // the message response.uiError builds from errorMsg.
            if (!response.status.isSuccess()) throw ApiException(response.uiError(errorMsg), response.status)
            // T is reified, so the body decodes into the caller's declared return type, e.g.
            // List<GroupPhaseDto> for listPhases.
            response.body<T>()
        }

    /**
     * Same flow as call, but with no type parameter and no body read. block is noinline because it
     * is invoked inside the withContext lambda.
     */
    private suspend inline fun callRaw(errorMsg: String, noinline block: suspend RequestBuilder.() -> HttpResponse) {
        withContext(Dispatchers.Default) {
            val response = withAuth().block()
            // On success the response is dropped, so any body the server sends back is ignored.
            if (!response.status.isSuccess()) throw ApiException(response.uiError(errorMsg), response.status)
        }
    }

    /**
     * Reads the first value of each session flow at the moment of the call. The builder keeps
     * those values for its request even if the session changes afterwards.
     */
    private suspend fun withAuth(): RequestBuilder {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        // actingAs may be null, and then auth() adds no acting-as header.
        return RequestBuilder(apiClient, token, apiClient.session.actingAsUserIdFlow.first())
    }

    /** Requests that carry the token and acting-as user read once in [withAuth]. */
    class RequestBuilder(private val apiClient: ApiClient, private val token: String, private val actingAs: String?) {
        /**
         * auth() runs before the caller's block, so the block only adds parameters or a body on
         * top of the headers.
         */
        suspend fun get(url: String, block: HttpRequestBuilder.() -> Unit = {}) = apiClient.http.get(url) { auth(); block() }
        suspend fun post(url: String, block: HttpRequestBuilder.() -> Unit = {}) = apiClient.http.post(url) { auth(); block() }
        suspend fun put(url: String, block: HttpRequestBuilder.() -> Unit = {}) = apiClient.http.put(url) { auth(); block() }
        suspend fun delete(url: String, block: HttpRequestBuilder.() -> Unit = {}) = apiClient.http.delete(url) { auth(); block() }

        private fun HttpRequestBuilder.auth() {
            // These are the same headers the authHeaders extension sets for AnimalsApi, so a
            // change to the header scheme has to be made in both places.
            header(HttpHeaders.Authorization, "Bearer $token")
            actingAs?.let { header("X-Acting-As-User", it) }
        }
    }
}
