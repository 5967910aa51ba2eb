package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

class AdminApi(private val apiClient: ApiClient) {

    suspend fun listUsers(
        page: Int = 1,
        size: Int = 25,
        search: String? = null,
        status: String? = null,
    ): PaginatedDto<UserSummary> {
        // Takes only the current token value; a null token fails with Unauthorized before any
        // request is built or sent.
        val token = apiClient.session.tokenFlow.first()
                    ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val builder = HttpRequestBuilder().apply {
            url("api/admin/users")
            method = HttpMethod.Get
            header(HttpHeaders.Authorization, "Bearer $token")
            parameter("pageIndex", page)
            parameter("pageSize", size)
            // Null or blank filters are omitted entirely, so the query never carries an empty
            // search or status parameter.
            if (!search.isNullOrBlank()) parameter("search", search)
            if (!status.isNullOrBlank()) parameter("status", status)
        }
        val ui = HttpStatement(builder, apiClient.http).execute()
        // The body is decoded only after a success status; any other status becomes an
        // ApiException carrying that status.
        if (!ui.status.isSuccess())
            throw ApiException("Αδυναμία φόρτωσης χρηστών.", ui.status)
        return ui.body()
    }

    /** POST /api/admin/users */
    suspend fun createUser(req: CreateUserRequest): UserSummary {
        val token = apiClient.session.tokenFlow.first()
                    ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val builder = HttpRequestBuilder().apply {
            url("api/admin/users")
            method = HttpMethod.Post
            header(HttpHeaders.Authorization, "Bearer $token")
            setBody(req)
        }
        val ui = HttpStatement(builder, apiClient.http).execute()
        if (!ui.status.isSuccess()) {
            // Unlike listUsers, the error text is taken from the response via uiError, which is
            // given a default message.
            val msg = ui.uiError("Αποτυχία δημιουργίας χρήστη.")
            throw ApiException(msg, ui.status)
        }
        return ui.body()
    }
}
