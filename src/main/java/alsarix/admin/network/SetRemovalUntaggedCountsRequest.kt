/*
 * Builds a deferred PUT of untagged removal counts for one variation, matching the block type that
 * setRemovalUntaggedCountsCall runs.
 */
package alsarix.admin.network

import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse

internal fun setRemovalUntaggedCountsRequest(stableId: String, variationId: String, request: SetUntaggedCountsRequest): suspend VariationApi.RequestBuilder.() -> HttpResponse = {
    put("api/stables/$stableId/variations/$variationId/removal/untagged-counts") {
        setBody(request)
    }
}
