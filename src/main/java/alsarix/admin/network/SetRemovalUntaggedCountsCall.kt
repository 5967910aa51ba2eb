/*
 * Runs a caller-supplied request block on the builder from withAuth() and turns the response into
 * a VariationDto or an ApiException.
 */
package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess

internal suspend fun VariationApi.setRemovalUntaggedCountsCall(
    errorMsg: String,
    block: suspend VariationApi.RequestBuilder.() -> HttpResponse,
): VariationDto {
    val response = withAuth().block()
    // Any status outside the 2xx range throws, carrying uiError(errorMsg) and the status.
    return if (response.status.isSuccess()) response.body() else throw ApiException(response.uiError(errorMsg), response.status)
}
