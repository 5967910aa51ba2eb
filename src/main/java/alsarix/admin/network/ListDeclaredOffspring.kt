/*
 * Requests a stable's declared offspring, optionally narrowed by operationId.
 */
package alsarix.admin.network

import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpResponse

suspend inline fun VariationApi.RequestBuilder.listDeclaredOffspring(
    stableId: String, operationId: String?
): HttpResponse = get("api/stables/$stableId/birth-registrations/declared-offspring") {
    // A null operationId adds no query parameter, because Ktor's parameter drops null values.
    parameter("operationId", operationId)
}
