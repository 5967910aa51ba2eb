/*
 * Runs the given request on the builder from withAuth() and decodes the response as a list of
 * DeclaredOffspringDto, or throws.
 */
package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess

internal suspend inline fun VariationApi.callDeclaredOffspringList(
    block: suspend VariationApi.RequestBuilder.() -> HttpResponse,
    errorMsg: String
): List<DeclaredOffspringDto> = with(block(withAuth())) {
    // Only a 2xx status reads the body; any other status throws ApiException with
    // uiError(errorMsg) and that status.
    if (status.isSuccess()) body<List<DeclaredOffspringDto>>() else throw ApiException(uiError(errorMsg), status)
}
