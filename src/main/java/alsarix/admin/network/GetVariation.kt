/*
 * Requests one variation of a stable, with both ids placed in the path.
 */
package alsarix.admin.network

import io.ktor.client.statement.HttpResponse

suspend inline fun VariationApi.RequestBuilder.getVariation(
    stableId: String,
    variationId: String
): HttpResponse = get("api/stables/$stableId/variations/$variationId")
