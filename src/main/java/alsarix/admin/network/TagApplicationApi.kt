package alsarix.admin.network

import io.ktor.client.HttpClient
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpResponse

class TagApplicationApi internal constructor(base: String, http: HttpClient) : AuthApiSupport(base, http) {
    /**
     * operationId goes as a query parameter, so the server assigns the next serial per stable and
     * per operation; errorMsg is the message call reports if the request fails.
     */
    suspend fun nextSerial(stableId: String, operationId: String, errorMsg: String): NextSerialDto =
        call(errorMsg) { get("api/stables/$stableId/tag-applications/next-serial") { parameter("operationId", operationId) } }

    /**
     * The caller's block builds the whole request, and submit only adds the shared call handling.
     */
    suspend fun submit(errorMsg: String, block: suspend RequestBuilder.() -> HttpResponse): TagApplicationDto =
        call(errorMsg, block)

    suspend fun revertToPending(stableId: String, requestId: String, errorMsg: String): TagApplicationDto =
        call(errorMsg) { post("api/stables/$stableId/tag-applications/$requestId/revert-to-pending") }
}
