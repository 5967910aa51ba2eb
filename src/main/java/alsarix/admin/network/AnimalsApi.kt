/*
 * Loads a stable's animals page by page and puts a completed application's new tag on an animal's
 * ear. Both calls read the session token and the acting-as user first, and throw before any
 * request when there is no token. On a non-success status they throw ApiException carrying that
 * status.
 */
package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

class AnimalsApi(private val apiClient: ApiClient) {

    /** One page of the stable's animals; null filters are left out of the query. */
    suspend fun listByStable(
        stableId: String,
        pageIndex: Int,
        pageSize: Int,
        operationId: String?,
        isRemoved: Boolean?,
        search: String?,
        sortBy: AnimalSortBy,
        sortDescending: Boolean,
    ): PaginatedDto<AnimalDto> {
        val token = apiClient.session.tokenFlow.first() ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val actingAs = apiClient.session.actingAsUserIdFlow.first()
        val response = apiClient.http.get("api/stables/$stableId/animals") {
            authHeaders(token, actingAs)
            parameter("pageIndex", pageIndex)
            parameter("pageSize", pageSize)
            parameter("operationId", operationId)
            parameter("isRemoved", isRemoved)
            parameter("search", search)
            // The enum constant's name is sent as is, so AnimalSortBy.BirthDate becomes
            // sortBy=BirthDate.
            parameter("sortBy", sortBy.name)
            parameter("sortDescending", sortDescending)
        }
        // The body decodes into PaginatedDto<AnimalDto>, the declared return type.
        if (response.status.isSuccess()) return response.body()
        throw ApiException(uiError(response, "Αδυναμία φόρτωσης ζώων."), response.status)
    }

    /** Puts a completed application's new tag on one ear of the animal; the answer is not read. */
    suspend fun applyTagReplacement(stableId: String, animalId: String, request: ApplyTagReplacementRequest) {
        val token = apiClient.session.tokenFlow.first() ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val actingAs = apiClient.session.actingAsUserIdFlow.first()
        val response = apiClient.http.post("api/stables/$stableId/animals/$animalId/apply-tag-replacement") {
            authHeaders(token, actingAs)
            setBody(request)
        }
        // The ApiException keeps response.status, so a caller can tell one failure status from
        // another.
        if (!response.status.isSuccess()) throw ApiException(uiError(response, "Αποτυχία εφαρμογής ενωτίου."), response.status)
    }
}
