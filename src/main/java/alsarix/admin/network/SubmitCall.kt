/*
 * Runs a request block on the withAuth() builder, decoding a 2xx response as a VariationDto and
 * throwing ApiException with uiError(errorMsg) otherwise.
 */
package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess

internal suspend fun VariationApi.submitCall(
    errorMsg: String,
    block: suspend VariationApi.RequestBuilder.() -> HttpResponse,
): VariationDto {
    val response = withAuth().block()
    return if (response.status.isSuccess()) response.body() else throw ApiException(response.uiError(errorMsg), response.status)
}
