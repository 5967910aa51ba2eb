/*
 * Runs the given request on the builder from withAuth() and decodes one PaginatedDto page of
 * VariationDto, or throws.
 */
package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess

internal suspend inline fun VariationApi.callVariationList(
    block: suspend VariationApi.RequestBuilder.() -> HttpResponse,
    errorMsg: String
): PaginatedDto<VariationDto> = with(block(withAuth())) {
    // Only a 2xx status reads the body; any other status throws ApiException with
    // uiError(errorMsg) and that status.
    if (status.isSuccess()) body<PaginatedDto<VariationDto>>() else throw ApiException(uiError(errorMsg), status)
}
