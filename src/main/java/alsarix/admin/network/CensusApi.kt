/*
 * Posts a create-census request for one stable with headers built from the session's token and
 * acting-as user id, then returns the decoded body or throws an ApiException carrying the response
 * status.
 */
package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

class CensusApi(internal val apiClient: ApiClient) {
    suspend fun create(stableId: String, request: CreateCensusRequest, errorMsg: String): CensusDto {
        // A missing token stops the call before any request is sent, raised as an Unauthorized
        // ApiException.
        val token = apiClient.session.tokenFlow.first() ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val actingAs = apiClient.session.actingAsUserIdFlow.first()
        val res = apiClient.http.post("api/stables/$stableId/census") {
            authHeaders(token, actingAs)
            setBody(request)
        }
        if (res.status.isSuccess()) return res.body()
        throw ApiException(uiError(res, errorMsg), res.status)
    }
}
