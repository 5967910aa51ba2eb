/*
 * Wraps the admin backend's HTTP endpoints as suspend functions over the shared ApiClient: users,
 * stable access grants, stable ownership and test push notifications. Every method follows the
 * same sequence. It reads the current token once from the session's token flow, throws an
 * Unauthorized ApiException if it is null, sends one request with a Bearer Authorization header,
 * then either decodes the body or throws an ApiException carrying the response status. No state is
 * kept between calls, so the token is looked up afresh each time and no call order is required.
 */
package alsarix.admin.network

import alsarix.admin.USERS_PAGE_SIZE
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

/**
 * Admin REST calls, authorised with the session's bearer token.
 */
class AdminApi(private val apiClient: ApiClient) {

    /**
     * Fetches one page of users. The page count starts at 1 by default and is sent as pageIndex,
     * so listUsers(page = 3) asks for the third page of USERS_PAGE_SIZE entries.
     */
    suspend fun listUsers(
        page: Int = 1,
        size: Int = USERS_PAGE_SIZE,
        search: String? = null,
        status: String? = null,
    ): PaginatedDto<UserSummary> {
        // first() takes the session's current token value, suspending until the flow emits. A null
        // token fails here before any network work, with the status set to Unauthorized so callers
        // can handle it like a server 401.
        val token = apiClient.session.tokenFlow.first()
                    ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        // The request is assembled by hand and executed through HttpStatement instead of the verb
        // shortcuts used further down. The result is the same kind of HttpResponse, checked the
        // same way below.
        val builder = HttpRequestBuilder().apply {
            // Relative path with no leading slash, like every other path in this class.
            url("api/admin/users")
            method = HttpMethod.Get
            header(HttpHeaders.Authorization, "Bearer $token")
            parameter("pageIndex", page)
            parameter("pageSize", size)
            // Blank filters are dropped rather than sent empty: search = "  " adds no search
            // parameter, so the server receives no search filter at all.
            if (!search.isNullOrBlank()) parameter("search", search)
            if (!status.isNullOrBlank()) parameter("status", status)
        }
        val response = HttpStatement(builder, apiClient.http).execute()
        // The status is checked before body(), so an error payload is never decoded as a page.
        // This failure uses a fixed message without consulting uiError.
        if (!response.status.isSuccess())
            throw ApiException("Αδυναμία φόρτωσης χρηστών.", response.status)
        return response.body()
    }

    /** POST /api/admin/users */
    suspend fun createUser(req: CreateUserRequest): UserSummary {
        val token = apiClient.session.tokenFlow.first()
                    ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val builder = HttpRequestBuilder().apply {
            url("api/admin/users")
            method = HttpMethod.Post
            header(HttpHeaders.Authorization, "Bearer $token")
            // setBody hands the request object to the client's configured serialization; nothing
            // here sets a content type.
            setBody(req)
        }
        val response = HttpStatement(builder, apiClient.http).execute()
        if (!response.status.isSuccess()) {
            // The message comes from the response's uiError extension with the fixed text as
            // fallback, so the caller may see wording supplied by the server.
            val msg = response.uiError("Αποτυχία δημιουργίας χρήστη.")
            throw ApiException(msg, response.status)
        }
        return response.body()
    }

    // --- Users ---

    suspend fun updateUser(userId: String, req: UpdateUserRequest): UserSummary {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        // Same token guard as above, but this method and those after it use the client's verb
        // helpers, which build and execute the request in one step.
        val response = apiClient.http.put("api/admin/users/$userId") {
            header(HttpHeaders.Authorization, "Bearer $token")
            setBody(req)
        }
        if (!response.status.isSuccess()) {
            // Here uiError is called as a function with the response passed in, not as the
            // extension used in createUser. Both forms take the fixed message as the last
            // argument.
            throw ApiException(uiError(response, "Αποτυχία ενημέρωσης χρήστη."), response.status)
        }
        return response.body()
    }

    /**
     * deactivate and activate return nothing on success. Only failures surface, as an ApiException
     * with a fixed message and the response status.
     */
    suspend fun deactivate(userId: String) {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val response = apiClient.http.post("api/admin/users/$userId/deactivate") {
            header(HttpHeaders.Authorization, "Bearer $token")
        }
        if (!response.status.isSuccess()) throw ApiException("Αποτυχία απενεργοποίησης.", response.status)
    }

    suspend fun activate(userId: String) {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val response = apiClient.http.post("api/admin/users/$userId/activate") {
            header(HttpHeaders.Authorization, "Bearer $token")
        }
        if (!response.status.isSuccess()) {
            throw ApiException("Αποτυχία ενεργοποίησης.", response.status)
        }
    }

    /**
     * Deletion uses the extension form of uiError, so a message taken from the response can
     * replace the fixed text.
     */
    suspend fun deleteUser(userId: String) {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val response = apiClient.http.delete("api/admin/users/$userId") {
            header(HttpHeaders.Authorization, "Bearer $token")
        }
        if (!response.status.isSuccess()) {
            throw ApiException(response.uiError("Αποτυχία διαγραφής χρήστη."), response.status)
        }
    }

    /**
     * The new password travels in the POST body, wrapped in ResetPasswordRequest, not in the URL
     * path or query.
     */
    suspend fun resetPassword(userId: String, newPassword: String) {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val response = apiClient.http.post("api/admin/users/$userId/reset-password") {
            header(HttpHeaders.Authorization, "Bearer $token")
            setBody(ResetPasswordRequest(newPassword))
        }
        if (!response.status.isSuccess()) {
            throw ApiException(response.uiError("Αποτυχία αλλαγής κωδικού."), response.status)
        }
    }

    // ── Stables (Orgs) ────────────────────────────────────────────────

    /** Get the first page of all stables in the system. */
    suspend fun listAllStables(
        search: String? = null,
        size: Int = 200,
    ): PaginatedDto<AdminStableDto> {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        // Always requests pageIndex 1, so at most size stables come back (200 by default). Any
        // beyond that are not reachable through this method.
        val response = apiClient.http.get("api/admin/stable-access/stables") {
            header(HttpHeaders.Authorization, "Bearer $token")
            parameter("pageIndex", 1)
            parameter("pageSize", size)
            if (!search.isNullOrBlank()) {
                parameter("search", search)
            }
        }
        if (!response.status.isSuccess()) {
            throw ApiException("Αδυναμία φόρτωσης στάβλων.", response.status)
        }
        return response.body()
    }

    /** Get stable access assignments for a specific user. */
    suspend fun getStableAccess(userId: String): List<String> {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        // Returns the user's access as a plain list of strings decoded from the body.
        // getStableAccessGrants below calls the /grants sub-path of the same user to get full
        // StableAccessGrantDto records instead.
        val response = apiClient.http.get("api/admin/stable-access/users/$userId") {
            header(HttpHeaders.Authorization, "Bearer $token")
        }
        if (!response.status.isSuccess()) {
            throw ApiException("Αδυναμία φόρτωσης προσβάσεων.", response.status)
        }
        return response.body()
    }

    suspend fun getStableAccessGrants(userId: String): List<StableAccessGrantDto> {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)

        val response = apiClient.http.get("api/admin/stable-access/users/$userId/grants") {
            header(HttpHeaders.Authorization, "Bearer $token")
        }

        if (!response.status.isSuccess()) {
            throw ApiException(
                "Αδυναμία φόρτωσης προσβάσεων.",
                response.status
            )
        }

        return response.body()
    }

    /**
     * Creates a grant for one user on one stable. When only the two ids are given, the body has
     * canManageRegistry and receivesNotifications true and the other five flags false.
     */
    suspend fun grantStableAccess(
        userId: String,
        stableId: String,
        canManageRegistry: Boolean = true,
        canManageGroups: Boolean = false,
        canRunHerdChecks: Boolean = false,
        canManageHerdImprovement: Boolean = false,
        canApproveVariations: Boolean = false,
        canApproveTagApplications: Boolean = false,
        receivesNotifications: Boolean = true,
    ) {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)

        val response = apiClient.http.post("api/admin/stable-access/users/$userId/stables/$stableId") {
            header(HttpHeaders.Authorization, "Bearer $token")
            // Named arguments map each flag to its field, so reordering this method's parameters
            // cannot swap permissions.
            setBody(
                StableAccessPermissionsRequest(
                    canManageRegistry = canManageRegistry,
                    canManageGroups = canManageGroups,
                    canRunHerdChecks = canRunHerdChecks,
                    canManageHerdImprovement = canManageHerdImprovement,
                    canApproveVariations = canApproveVariations,
                    canApproveTagApplications = canApproveTagApplications,
                    receivesNotifications = receivesNotifications,
                )
            )
        }

        if (!response.status.isSuccess()) {
            throw ApiException(
                response.uiError("Αποτυχία παραχώρησης πρόσβασης."),
                response.status
            )
        }
    }

    /**
     * Removes the grant with a DELETE on the same user/stable path that grantStableAccess posts
     * to.
     */
    suspend fun revokeStableAccess(userId: String, stableId: String) {
        val token = apiClient.session.tokenFlow.first() ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val response = apiClient.http.delete("api/admin/stable-access/users/$userId/stables/$stableId") {
            header(HttpHeaders.Authorization, "Bearer $token")
        }
        if (!response.status.isSuccess()) throw ApiException("Αποτυχία αφαίρεσης πρόσβασης.", response.status)
    }

    /**
     * Sets permissions for a stable's owner rather than for a granted user. The first four flags
     * have no defaults, so callers must pass them explicitly.
     */
    suspend fun setStableOwnerPermissions(
        stableId: String,
        canManageRegistry: Boolean,
        canManageGroups: Boolean,
        canRunHerdChecks: Boolean,
        canManageHerdImprovement: Boolean,
        canApproveVariations: Boolean = false,
        canApproveTagApplications: Boolean = false,
    ) {
        val token = apiClient.session.tokenFlow.first() ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val response: HttpResponse = apiClient.http.put("api/admin/stable-access/stables/$stableId/owner-permissions") {
            header(HttpHeaders.Authorization, "Bearer $token")
            // The arguments are positional, so their order must match
            // StableAccessPermissionsRequest's first six parameters. receivesNotifications is left
            // to that class's default.
            setBody(StableAccessPermissionsRequest(canManageRegistry, canManageGroups, canRunHerdChecks, canManageHerdImprovement, canApproveVariations, canApproveTagApplications))
        }
        if (!response.status.isSuccess()) throw ApiException(response.uiError("Αποτυχία ορισμού permissions."), response.status)
    }

    // ─── Stable ownership ────────────────────────────────────────────────

    /** Ενεργοποίηση/απενεργοποίηση ειδοποιήσεων owner για τη σταύλο. */
    suspend fun setStableOwnerNotifications(stableId: String, value: Boolean) {
        val token = apiClient.session.tokenFlow.first() ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val resp = apiClient.http.put("api/admin/stable-access/stables/$stableId/owner-notifications") {
            header(HttpHeaders.Authorization, "Bearer $token")
            setBody(OwnerNotificationsRequest(value))
        }
        // Returns early on success; otherwise control falls through to the throw, the inverse of
        // the guard style used in the methods above.
        if (resp.status.isSuccess()) return
        throw ApiException(uiError(resp, "Αποτυχία ενημέρωσης ειδοποιήσεων."), resp.status)
    }

    /** Μεταφορά ιδιοκτησίας σε άλλον χρήστη. */
    suspend fun transferStableOwnership(stableId: String, newOwnerUserId: String) {
        val token = apiClient.session.tokenFlow.first() ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        // Ownership transfer is a PUT on the stable with the new owner's id in the body. The
        // method returns nothing, so success is signalled only by the absence of an exception.
        val resp = apiClient.http.put("api/admin/stable-access/stables/$stableId/transfer-ownership") {
            header(HttpHeaders.Authorization, "Bearer $token")
            setBody(TransferOwnershipRequest(newOwnerUserId))
        }
        if (resp.status.isSuccess()) return
        throw ApiException(uiError(resp, "Αποτυχία μεταφοράς κυριότητας."), resp.status)
    }

    /** POST /api/stables — δημιουργία στάβλου για συγκεκριμένο χρήστη. */
    suspend fun createStableForUser(userId: String, req: CreateStableRequest): StableDto {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val response = apiClient.http.post("api/stables") {
            header(HttpHeaders.Authorization, "Bearer $token")
            // Besides the admin bearer token, the X-Acting-As-User header carries the target
            // user's id on this non-admin stables endpoint.
            header("X-Acting-As-User", userId)
            setBody(req)
        }
        // On success the body decodes to StableDto, not to the request type.
        if (response.status.isSuccess()) return response.body()
        throw ApiException(response.uiError("Αποτυχία δημιουργίας στάβλου."), response.status)
    }

    /** POST /api/admin/push/test — push σε συγκεκριμένο χρήστη. */
    suspend fun sendTestPush(userId: String, title: String, body: String) {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        // userId, title and body all go in the request body via TestPushRequest; the path itself
        // names no user.
        val response = apiClient.http.post("api/admin/push/test") {
            header(HttpHeaders.Authorization, "Bearer $token")
            setBody(TestPushRequest(userId, title, body))
        }
        if (!response.status.isSuccess()) {
            throw ApiException(response.uiError("Αποτυχία αποστολής ειδοποίησης."), response.status)
        }
    }
}
