package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

/** A stable's feeds (copies of catalog feeds with the stable's prices) and the catalog to pick them from. */
class MyFeedsApi(private val apiClient: ApiClient) {

    /**
     * bodyOr checks the status before decoding, so a failure throws instead of failing to parse.
     */
    suspend fun list(stableId: String): List<StableFeedDto> =
        authedGet("api/stables/$stableId/feeds").bodyOr("Αποτυχία φόρτωσης ζωοτροφών.")

    suspend fun add(stableId: String, req: AddStableFeedRequest): StableFeedDto =
        send(HttpMethod.Post, "api/stables/$stableId/feeds") { setBody(req) }.bodyOr("Αποτυχία προσθήκης ζωοτροφής.")

    suspend fun update(stableId: String, feedId: String, req: UpdateStableFeedRequest): StableFeedDto =
        send(HttpMethod.Put, "api/stables/$stableId/feeds/$feedId") { setBody(req) }.bodyOr("Αποτυχία αποθήκευσης ζωοτροφής.")

    /**
     * Only the status matters here, so nothing is decoded.
     */
    suspend fun delete(stableId: String, feedId: String) {
        send(HttpMethod.Delete, "api/stables/$stableId/feeds/$feedId").checkOr("Αποτυχία διαγραφής ζωοτροφής.")
    }

    /** One 1-based page of the shared catalog, searched by name when [search] is given. */
    suspend fun catalogSearch(pageIndex: Int, pageSize: Int, search: String? = null): PaginatedDto<CatalogFeedDto> =
        authedGet("api/feeds/catalog") {
            // A null search is left out of the query by parameter().
            parameter("pageIndex", pageIndex)
            parameter("pageSize", pageSize)
            parameter("search", search)
        }.bodyOr("Αποτυχία φόρτωσης καταλόγου ζωοτροφών.")

    suspend fun subcategories(): List<FeedSubcategoryOptionDto> =
        authedGet("api/feeds/subcategories").bodyOr("Αποτυχία φόρτωσης υποκατηγοριών.")

    /**
     * GETs with no extra setup default to the shared no-op noRequestSetup.
     */
    private suspend fun authedGet(url: String, block: HttpRequestBuilder.() -> Unit = noRequestSetup): HttpResponse =
        send(HttpMethod.Get, url, block)

    private suspend fun send(method: HttpMethod, url: String, block: HttpRequestBuilder.() -> Unit = {}): HttpResponse =
        apiClient.authedSend(method, url, block)
}

/**
 * Sends one request with the session's token and acting-as user; a missing token fails as 401
 * before anything is sent.
 */
internal suspend fun ApiClient.authedSend(method: HttpMethod, url: String, block: HttpRequestBuilder.() -> Unit): HttpResponse {
    // This does not switch dispatcher; it runs in the caller's context. A missing token throws as
    // 401 before sending.
    val token = session.tokenFlow.first() ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
    val actingAs = session.actingAsUserIdFlow.first()
    return http.request {
        // this.method is needed because the parameter named method shadows the builder's property.
        this.method = method
        url(url)
        // The headers are set before block, so block can add its own.
        header(HttpHeaders.Authorization, "Bearer $token")
        actingAs?.let { header("X-Acting-As-User", it) }
        block()
    }
}

/** The body as [T], or an [ApiException] with the server's message (else [fallback]). */
internal suspend inline fun <reified T> HttpResponse.bodyOr(fallback: String): T {
    // The status is checked first, so an error body is never decoded as T.
    checkOr(fallback)
    return body()
}

internal suspend fun HttpResponse.checkOr(fallback: String) {
    // A successful status returns without reading the body.
    if (!status.isSuccess()) throw ApiException(uiError(fallback), status)
}
