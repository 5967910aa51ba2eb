package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

/**
 * Admin panel endpoints.
 */
class AdminApi(private val apiClient: ApiClient) {

    private val http get() = apiClient.http

    // ── Users ─────────────────────────────────────────────────────────

    /** Get paginated list of users. */
    suspend fun listUsers(
        search: String? = null,
        page: Int = 1,
    ): PaginatedDto<AdminUserDto> {
        return http.get("api/admin/users") {
            parameter("pageIndex", page)
            // Page size is fixed at 20; pageIndex starts at 1, matching the first-page index used
            // for stables.
            parameter("pageSize", 20)
            // A blank or whitespace-only search is left out, so the list comes back unfiltered.
            if (!search.isNullOrBlank()) {
                parameter("search", search)
            }
        }.body()
    }

    /** Create a new user. */
    suspend fun createUser(req: CreateUserRequest): AdminUserDto {
        return http.post("api/admin/users") { setBody(req) }.body()
    }

    /** Update an existing user by id. */
    suspend fun updateUser(id: String, req: UpdateUserRequest): AdminUserDto {
        return http.put("api/admin/users/$id") { setBody(req) }.body()
    }

    /** Delete a user by id. */
    suspend fun deleteUser(id: String) {
        http.delete("api/admin/users/$id")
    }

    // ── Stables (Orgs) ────────────────────────────────────────────────

    /** Get the first page of all stables in the system. */
    suspend fun listAllStables(
        search: String? = null,
        size: Int = 200,
    ): PaginatedDto<AdminStableDto> {
        // The token is read once from the session and sent explicitly; a null token throws
        // Unauthorized before any request is sent.
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val response = apiClient.http.get("api/admin/stable-access/stables") {
            header(HttpHeaders.Authorization, "Bearer $token")
            // Only the first page is fetched, so at most `size` stables (default 200) come back.
            parameter("pageIndex", 1)
            parameter("pageSize", size)
            if (!search.isNullOrBlank()) {
                parameter("search", search)
            }
        }
        // A non-2xx status throws with that status instead of trying to decode the body as a page.
        if (!response.status.isSuccess()) {
            throw ApiException("Αδυναμία φόρτωσης στάβλων.", response.status)
        }
        return response.body()
    }

    /** Get stable access assignments for a specific user. */
    suspend fun getStableAccess(userId: String): List<String> {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        // Same explicit token and status handling as listAllStables.
        val response = apiClient.http.get("api/admin/stable-access/users/$userId") {
            header(HttpHeaders.Authorization, "Bearer $token")
        }
        if (!response.status.isSuccess()) {
            throw ApiException("Αδυναμία φόρτωσης προσβάσεων.", response.status)
        }
        return response.body()
    }

}
