package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

/**
 * Read-only census preview for a stable.
 *
 * Sends the session token and acting-as user, plus the optional operation id
 * and the `asOf` date, and returns the preview. A non-success response is
 * turned into an [ApiException] carrying the message from [uiError].
 */
suspend fun CensusApi.preview(
    errorMsg: String,
    stableId: String,
    operationId: String?,
    asOf: String,
): CensusPreviewDto {
    // A missing token fails before any request is sent, so an unauthenticated call never reaches
    // the server; the exception carries 401.
    val token = apiClient.session.tokenFlow.first()
        ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
    // The acting-as id may be null; it is passed through to authHeaders as read.
    val actingAs = apiClient.session.actingAsUserIdFlow.first()
    val response = apiClient.http.get("api/stables/$stableId/census/preview") {
        authHeaders(token, actingAs)
        // operationId is only sent when present.
        if (operationId != null) parameter("operationId", operationId)
        parameter("asOf", asOf)
    }
    // Only 2xx responses are decoded; any other status, including redirects, becomes an
    // ApiException keeping that status.
    return if (response.status.isSuccess()) {
        response.body()
    } else {
        throw ApiException(uiError(response, errorMsg), response.status)
    }
}
