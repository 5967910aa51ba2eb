package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess

/** Reference lookups that every user reads (api/reference). */
class ReferenceCatalogApi(private val apiClient: ApiClient) {

    suspend fun transporters(): List<TransporterLookupDto> {
        val response = apiClient.http.request(apiClient.authenticatedRequest {
            method = HttpMethod.Get
            url("api/reference/transporters")
        })
        if (!response.status.isSuccess()) throw ApiException(response.uiError("Αποτυχία φόρτωσης μεταφορέων."), response.status)
        return response.body()
    }
}
