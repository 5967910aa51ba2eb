package alsarix.admin.network

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders

/** The bearer token, and the user acted as when there is one. */
fun HttpRequestBuilder.authHeaders(token: String, actingAs: String?) {
    header(HttpHeaders.Authorization, "Bearer $token")
    // With no acting-as id, the header is left out entirely.
    if (actingAs != null) header("X-Acting-As-User", actingAs)
}
