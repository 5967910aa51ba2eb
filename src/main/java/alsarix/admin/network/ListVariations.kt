/*
 * Requests one page of a stable's variations, always sending the paging values and each filter
 * only when it is non-null.
 */
package alsarix.admin.network

import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpResponse

suspend inline fun VariationApi.RequestBuilder.listVariations(
    stableId: String, pageIndex: Int, pageSize: Int,
    operationId: String?, status: String?, type: String?,
    additionType: String?, removalType: String?
): HttpResponse = get("api/stables/$stableId/variations") {
    parameter("pageIndex", pageIndex); parameter("pageSize", pageSize)
    // A null filter is left out of the query entirely rather than sent as an empty value.
    operationId?.let { parameter("operationId", it) }
    status?.let { parameter("status", it) }
    type?.let { parameter("type", it) }
    additionType?.let { parameter("additionType", it) }
    removalType?.let { parameter("removalType", it) }
}
