package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

/** The stable's own feeds, with their prices and nutrients. Here only the list the ration tab picks from. */
class MyFeedsApi(private val apiClient: ApiClient) {

    suspend fun list(stableId: String): List<StableFeedDto> {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val actingAs = apiClient.session.actingAsUserIdFlow.first()
        val response = apiClient.http.get("api/stables/$stableId/feeds") {
            header(HttpHeaders.Authorization, "Bearer $token")
            actingAs?.let { header("X-Acting-As-User", it) }
            MyFeedsApiAuthedGet2()
        }
        if (!response.status.isSuccess()) throw ApiException(response.uiError("Αδυναμία φόρτωσης ζωοτροφών."), response.status)
        return response.body()
    }
}
