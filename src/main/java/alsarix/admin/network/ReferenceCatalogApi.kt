/*
 * Loads reference lists by building each request with apiClient.authenticatedRequest and sending
 * it directly on apiClient.http. Each method checks the status before it decodes the body, so a
 * failure surfaces as ApiException with the server's text or the given message.
 */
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
        // The status check runs before body(), so an error body is never decoded as a list.
        if (!response.status.isSuccess()) throw ApiException(response.uiError("Αποτυχία φόρτωσης μεταφορέων."), response.status)
        return response.body()
    }

    /** The breeds of both species; the entry dialog offers those of the animal's species. */
    suspend fun races(): List<RaceLookupDto> {
        val response = apiClient.http.request(apiClient.authenticatedRequest {
            method = HttpMethod.Get
            url("api/reference/races")
        })
        // This is the same order as for transporters: check the status, then decode the list of
        // breeds.
        if (!response.status.isSuccess()) throw ApiException(response.uiError("Αποτυχία φόρτωσης φυλών."), response.status)
        return response.body()
    }
}
