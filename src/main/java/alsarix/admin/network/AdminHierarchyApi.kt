package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess

/** The administrative hierarchy (api/admin/hierarchy): each level lists the children of a parent of the level above. */
class AdminHierarchyApi(private val apiClient: ApiClient) {

    suspend fun regionalUnits(regionId: String): List<LookupItemDto> = children("regional-units", regionId)

    suspend fun municipalities(regionalUnitId: String): List<LookupItemDto> = children("municipalities", regionalUnitId)

    suspend fun municipalUnits(municipalityId: String): List<LookupItemDto> = children("municipal-units", municipalityId)

    suspend fun municipalCommunities(municipalUnitId: String): List<LookupItemDto> = children("municipal-communities", municipalUnitId)

    private suspend fun children(level: String, parentId: String): List<LookupItemDto> {
        val response = apiClient.http.request(apiClient.authenticatedRequest {
            method = HttpMethod.Get
            url("api/admin/hierarchy/$level")
            parameter("parentId", parentId)
        })
        if (!response.status.isSuccess()) throw ApiException(response.uiError("Αποτυχία φόρτωσης περιοχών."), response.status)
        return response.body()
    }
}
