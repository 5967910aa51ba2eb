package alsarix.admin.network

import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpResponse

// Searches parent candidates in the stable for the given operation; a blank query is not sent.
internal fun searchParentCandidatesRequest(
    stableId: String,
    operationId: String,
    gender: String,
    species: String,
    query: String?,
    limit: Int,
): suspend VariationApi.RequestBuilder.() -> HttpResponse = {
    get("api/stables/$stableId/animals/parent-candidates") {
        // Parameters are appended in this order; limit is always sent, even when zero.
        parameter("operationId", operationId)
        parameter("gender", gender)
        parameter("species", species)
        // Null, empty and whitespace-only queries leave the parameter out entirely, so the server
        // sees no query rather than an empty filter.
        if (!query.isNullOrBlank()) {
            parameter("query", query)
        }
        parameter("limit", limit)
    }
}
