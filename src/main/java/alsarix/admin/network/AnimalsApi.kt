package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess

/** A stable's animals (api/stables/{id}/animals). */
class AnimalsApi(private val apiClient: ApiClient) {

    /** One page of the stable's animals; a null filter is left out (isRemoved null = alive and removed). */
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
        val response = apiClient.http.request(apiClient.authenticatedRequest {
            method = HttpMethod.Get
            url("api/stables/$stableId/animals")
            parameter("pageIndex", pageIndex)
            parameter("pageSize", pageSize)
            parameter("operationId", operationId)
            parameter("isRemoved", isRemoved)
            parameter("search", search?.takeIf { it.isNotBlank() })
            parameter("sortBy", sortBy.name)
            parameter("sortDescending", sortDescending)
        })
        if (!response.status.isSuccess()) throw ApiException(response.uiError("Αποτυχία φόρτωσης ζώων."), response.status)
        return response.body()
    }
}
