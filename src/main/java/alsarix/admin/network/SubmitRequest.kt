/*
 * Returns a deferred POST that submits one variation, with no body or query parameters.
 */
package alsarix.admin.network

import io.ktor.client.statement.HttpResponse

internal fun submitRequest(stableId: String, variationId: String): suspend VariationApi.RequestBuilder.() -> HttpResponse = {
    post("api/stables/$stableId/variations/$variationId/submit")
}
