/*
 * Sends list, create and update requests for a stable's operations through the Ktor client held by
 * ApiClient. Each method first reads the current token and acting-as user id from the session
 * flows, then sends the request with a bearer header and, when an id is set, an X-Acting-As-User
 * header. A non-success status is turned into an ApiException that carries that status.
 */
package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

class OperationsApi(private val apiClient: ApiClient) {

    suspend fun listAsActingUser(stableId: String): List<OperationDto> {
        // first() takes the flow's current value; a null token throws with Unauthorized before any
        // request is sent.
        val authToken = apiClient.session.tokenFlow.first() ?: throw ApiException(
            "Δεν υπάρχει token.",
            HttpStatusCode.Unauthorized
        )
        val actingAs = apiClient.session.actingAsUserIdFlow.first()
        val response = apiClient.http.get("api/stables/$stableId/operations") {
            header(HttpHeaders.Authorization, "Bearer $authToken")
            // The header is left out entirely when no acting-as user id is stored.
            if (actingAs != null) header("X-Acting-As-User", actingAs)
            // Only one request is made, so only the items of that single page (pageSize 200) are
            // returned.
            parameter("pageSize", 200)
        }
        if (!response.status.isSuccess()) {
            // The list call always throws this fixed message, while create and update build theirs
            // with uiError.
            throw ApiException("Αδυναμία φόρτωσης εκμεταλλεύσεων.", response.status)
        }
        return response.body<PaginatedDto<OperationDto>>().items
    }

    suspend fun createAsActingUser(stableId: String, req: CreateOperationRequest): OperationDto {
        val authToken = apiClient.session.tokenFlow.first() ?: throw ApiException(
            "Δεν υπάρχει token.",
            HttpStatusCode.Unauthorized
        )
        val actingAs = apiClient.session.actingAsUserIdFlow.first()
        val response = apiClient.http.post("api/stables/$stableId/operations") {
            header(HttpHeaders.Authorization, "Bearer $authToken")
            if (actingAs != null) header("X-Acting-As-User", actingAs)
            setBody(req)
        }
        if (response.status.isSuccess()) {
            return response.body()
        }
        // uiError gets both the response and this fallback text to produce the thrown message.
        val msg = uiError(response, "Αποτυχία δημιουργίας εκμετάλλευσης.")
        throw ApiException(msg, response.status)
    }

    suspend fun updateAsActingUser(
        stableId: String,
        operationId: String,
        req: CreateOperationRequest
    ): OperationDto {
        val authToken = apiClient.session.tokenFlow.first() ?: throw ApiException(
            "Δεν υπάρχει token.",
            HttpStatusCode.Unauthorized
        )
        val actingAs = apiClient.session.actingAsUserIdFlow.first()
        // Update reuses CreateOperationRequest as its body and addresses the operation by both
        // ids.
        val response = apiClient.http.put("api/stables/$stableId/operations/$operationId") {
            header(HttpHeaders.Authorization, "Bearer $authToken")
            if (actingAs != null) header("X-Acting-As-User", actingAs)
            setBody(req)
        }
        if (response.status.isSuccess()) {
            return response.body()
        }
        val msg = uiError(response, "Αποτυχία ενημέρωσης εκμετάλλευσης.")
        throw ApiException(msg, response.status)
    }
}
