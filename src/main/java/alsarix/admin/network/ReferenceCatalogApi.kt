package alsarix.admin.network

import io.ktor.client.request.parameter
import io.ktor.http.HttpMethod

/** Read-only lookups of the shared catalogs that stable screens pick from. */
class ReferenceCatalogApi(private val apiClient: ApiClient) {

    suspend fun transporters(): List<TransporterLookupDto> =
        apiClient.authedSend(HttpMethod.Get, "api/reference/transporters") {}
            .bodyOr("Αποτυχία φόρτωσης μεταφορέων.")

    suspend fun medicines(search: String? = null): List<MedicineLookupDto> =
        apiClient.authedSend(HttpMethod.Get, "api/reference/medicines") { parameter("search", search) }
            .bodyOr("Αποτυχία φόρτωσης φαρμάκων.")
}
