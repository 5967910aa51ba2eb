/*
 * Fetches one page of a stable's saved censuses with Ktor; the public list wrapper fixes the error
 * message and defaults, then delegates to the private call that reads the session, builds the
 * query and decodes or throws.
 */
package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

private suspend fun CensusApi.listCensusCall(
    errorMsg: String,
    stableId: String,
    pageIndex: Int,
    pageSize: Int,
    stableWideOnly: Boolean,
    operationId: String?,
): PaginatedDto<CensusDto> {
    // Throws Unauthorized before any request when the token flow's first value is null.
    val token = apiClient.session.tokenFlow.first() ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
    val actAs = apiClient.session.actingAsUserIdFlow.first()
    val response = apiClient.http.get {
        url("api/stables/$stableId/census")
        authHeaders(token, actAs)
        parameter("pageIndex", pageIndex)
        parameter("pageSize", pageSize)
        // stableWideOnly wins, so operationId is then ignored; with neither set, no filter is
        // sent.
        if (stableWideOnly) {
            parameter("stableWideOnly", true)
        } else if (operationId != null) {
            parameter("operationId", operationId)
        }
    }
    return when {
        // Non-success statuses throw ApiException with uiError's message and the response status.
        response.status.isSuccess() -> response.body<PaginatedDto<CensusDto>>()
        else -> throw ApiException(uiError(response, errorMsg), response.status)
    }
}

/** The saved censuses: the stable-wide ones only, or one operation's, or all. */
suspend fun CensusApi.list(
    stableId: String,
    pageIndex: Int = 1,
    pageSize: Int = 20,
    stableWideOnly: Boolean = false,
    operationId: String? = null,
): PaginatedDto<CensusDto> =
    listCensusCall("Αδυναμία φόρτωσης απογραφών.", stableId, pageIndex, pageSize, stableWideOnly, operationId)
