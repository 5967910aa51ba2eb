/*
 * Wraps the server's stable endpoints in suspend calls on the shared Ktor client held by
 * ApiClient. Each method first reads the current session token from its flow. If there is none, it
 * throws an Unauthorized ApiException; otherwise it sends exactly one request with a Bearer
 * header. Methods for the signed-in user add X-Acting-As-User only when the session holds an
 * acting-as id, while the admin variants always put the caller's owner id in that header. Any
 * non-2xx status becomes an ApiException carrying that status. On success, methods with a return
 * value parse the response body into that type.
 */
package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

/**
 * Stables API. Loads the list of all stables for the acting user, reading the
 * session token and acting-as id before calling the server.
 */
class StablesApi(private val apiClient: ApiClient) {

    /**
     * Both session values are read once per call with first(), which suspends until each flow
     * emits, so later changes to the token or acting-as id do not affect a request already being
     * built.
     */
    suspend fun listAllAsActingUser(): List<StableDto> {
        // A missing token stops the call before any network traffic, and the Unauthorized status
        // is set locally rather than received from the server.
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val actingAs = apiClient.session.actingAsUserIdFlow.first()
        val response = apiClient.http.get {
            url("api/stables/all")
            header(HttpHeaders.Authorization, "Bearer $token")
            // The header is added only for a non-null id; with null the request goes out as the
            // user's own.
            actingAs?.let { header("X-Acting-As-User", it) }
        }
        // The failure message is fixed and the response body is not read, unlike the methods that
        // build the message with uiError. isSuccess covers the 2xx range, so for example 204
        // passes while 403 throws an ApiException carrying 403.
        if (!response.status.isSuccess()) throw ApiException("Αδυναμία φόρτωσης στάβλων.", response.status)
        // The type parameter of body() is inferred from the declared return type, List<StableDto>.
        return response.body()
    }

    suspend fun updateAsActingUser(stableId: String, req: UpdateStableRequest): StableDto {
        // 1. Το token τού login
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)

        // 2. Το ενεργό target (αν είμαστε σε Act-As session)
        val actingAs = apiClient.session.actingAsUserIdFlow.first()

        // The request is built by hand and run through prepareRequest(...).execute() instead of
        // the put helper. A fresh HttpRequestBuilder defaults to GET, so the explicit method
        // assignment below is what makes this a PUT.
        val response: HttpResponse = HttpRequestBuilder().apply {
            url("api/stables/$stableId")
            method = HttpMethod.Put
            header(HttpHeaders.Authorization, "Bearer $token")
            if (actingAs != null) {
                // 3. Χρησιμοποιούμε το σταθερό literal
                header("X-Acting-As-User", actingAs)
            }
            // The request object is set as the body; no content type is set in this method.
            setBody(req)
        }.let { apiClient.http.prepareRequest(it).execute() }

        if (!response.status.isSuccess()) {
            // The error text comes from the response's uiError extension, given this method's own
            // message text.
            val msg = response.uiError("Αποτυχία ενημέρωσης στάβλου.")
            throw ApiException(msg, response.status)
        }
        return response.body()
    }

    // Admin update of a stable: obtains the session token, sends a PUT request for the given
    // stable on behalf of the owner user, and returns the parsed stable or raises an API error.
    suspend fun updateAsAdmin(
        stableId: String,
        ownerUserId: String,
        req: UpdateStableRequest
    ): StableDto {
        // The session's acting-as flow is not read here; the target user comes only from
        // ownerUserId.
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)

        val resp = apiClient.http.put("api/stables/$stableId") {
            header(HttpHeaders.Authorization, "Bearer $token")
            // The header is always sent with the caller's owner id, whatever acting-as id the
            // session currently holds.
            header("X-Acting-As-User", ownerUserId)
            setBody(req)
        }


        // On success this returns early; any other status falls through to the throw.
        if (resp.status.isSuccess()) return resp.body()
        // This uses the function form uiError(resp, ...), while most other methods call it as an
        // extension on the response.
        throw ApiException(uiError(resp, "Αποτυχία ενημέρωσης στάβλου."), resp.status)
    }

    // Admin: στάβλος άλλου χρήστη, με την κεφαλίδα X-Acting-As-User
    suspend fun getAsAdmin(stableId: String, ownerUserId: String): StableDto {
        val token = apiClient.session.tokenFlow.first() ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val response = apiClient.http.get("api/stables/${stableId}") {
            header(HttpHeaders.Authorization, "Bearer $token")
            header("X-Acting-As-User", ownerUserId)
        }
        // The explicit type argument selects StableDto for the parsed body.
        if (response.status.isSuccess()) return response.body<StableDto>()
        throw ApiException(response.uiError("Αδυναμία φόρτωσης στάβλου."), response.status)
    }

    /**
     * Returns Unit on success without reading the response body.
     */
    suspend fun deleteAsAdmin(stableId: String, ownerUserId: String) {
        val token = apiClient.session.tokenFlow.first() ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val response = apiClient.http.delete("api/stables/${stableId}") {
            header(HttpHeaders.Authorization, "Bearer $token")
            header("X-Acting-As-User", ownerUserId)
        }
        if (response.status.isSuccess()) return
        throw ApiException(response.uiError("Αποτυχία διαγραφής στάβλου."), response.status)
    }

    /**
     * Same endpoint as listAccessAsAdmin, but the header follows the session's acting-as id
     * instead of a given owner.
     */
    suspend fun listAccess(stableId: String): List<StableAccessUserDto> {
        val token = apiClient.session.tokenFlow.first() ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val actingAs = apiClient.session.actingAsUserIdFlow.first()
        val resp: HttpResponse = apiClient.http.get("api/stables/$stableId/access") {
            header(HttpHeaders.Authorization, "Bearer $token")
            if (actingAs != null) header("X-Acting-As-User", actingAs)
        }
        // Failures use a fixed message, so any error detail in the response body is not surfaced.
        if (!resp.status.isSuccess()) throw ApiException("Αδυναμία φόρτωσης προσβάσεων.", resp.status)
        return resp.body()
    }

    /**
     * A POST with no body. The response body is parsed as an Int, so a body of 3 makes this return
     * 3.
     */
    suspend fun recalculatePriorParturitions(stableId: String): Int {
        val token = apiClient.session.tokenFlow.first() ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val actingAs = apiClient.session.actingAsUserIdFlow.first()
        val resp: HttpResponse = apiClient.http.post("api/stables/$stableId/birth-registrations/recalculate-prior-parturitions") {
            header(HttpHeaders.Authorization, "Bearer $token")
            if (actingAs != null) header("X-Acting-As-User", actingAs)
        }
        if (!resp.status.isSuccess()) throw ApiException(resp.uiError("Αδυναμία επανυπολογισμού."), resp.status)
        return resp.body()
    }

    suspend fun revokeAccess(stableId: String, userId: String) {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)

        val actingAs = apiClient.session.actingAsUserIdFlow.first()

        // stableId and the userId whose access is removed both go into the path; the DELETE
        // carries no body.
        val response = apiClient.http.delete("api/stables/$stableId/access/$userId") {
            header(HttpHeaders.Authorization, "Bearer $token")
            actingAs?.let { header("X-Acting-As-User", it) }
        }

        if (!response.status.isSuccess()) {
            throw ApiException(response.uiError("Αποτυχία αφαίρεσης πρόσβασης."), response.status)
        }
    }

    /**
     * The seven flags are passed by position to StableAccessPermissionsRequest, so their order
     * here must match that constructor's parameter order. Swapping two of them would still compile
     * but would send the wrong permission values.
     */
    suspend fun updateAccess(
        stableId: String,
        userId: String,
        reg: Boolean,
        grp: Boolean,
        chk: Boolean,
        herd: Boolean,
        apprVar: Boolean,
        apprTag: Boolean,
        notif: Boolean
    ) {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)

        val actingAs = apiClient.session.actingAsUserIdFlow.first()

        val response = apiClient.http.put("api/stables/$stableId/access/$userId") {
            header(HttpHeaders.Authorization, "Bearer $token")
            actingAs?.let { header("X-Acting-As-User", it) }
            // The JSON content type is set explicitly for the permissions body.
            contentType(ContentType.Application.Json)
            setBody(
                StableAccessPermissionsRequest(
                    reg,
                    grp,
                    chk,
                    herd,
                    apprVar,
                    apprTag,
                    notif
                )
            )
        }

        if (!response.status.isSuccess()) {
            throw ApiException(response.uiError("Αποτυχία ενημέρωσης πρόσβασης."), response.status)
        }
    }

    /**
     * Reads the same access list as listAccess, but always impersonates the given owner.
     */
    suspend fun listAccessAsAdmin(stableId: String, ownerUserId: String): List<StableAccessUserDto> {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)

        // The admin acts on behalf of the stable's owner.
        val response = apiClient.http.get("api/stables/$stableId/access") {
            header(HttpHeaders.Authorization, "Bearer $token")
            header("X-Acting-As-User", ownerUserId)
        }

        if (!response.status.isSuccess()) {
            throw ApiException("Αδυναμία φόρτωσης προσβάσεων.", response.status)
        }

        return response.body()
    }

    suspend fun revokeAccessAsAdmin(stableId: String, ownerUserId: String, userId: String) {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)

        // Same path as revokeAccess, but the header carries ownerUserId unconditionally.
        val response = apiClient.http.delete("api/stables/$stableId/access/$userId") {
            header(HttpHeaders.Authorization, "Bearer $token")
            header("X-Acting-As-User", ownerUserId)
        }

        if (!response.status.isSuccess()) {
            throw ApiException(response.uiError("Αποτυχία αφαίρεσης πρόσβασης."), response.status)
        }
    }

    suspend fun leave(stableId: String) {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val actingAs = apiClient.session.actingAsUserIdFlow.first()
        // A POST with no body. On failure it reports the same message text that the revoke methods
        // use.
        val response = apiClient.http.post("api/stables/$stableId/leave") {
            header(HttpHeaders.Authorization, "Bearer $token")
            if (actingAs != null) header("X-Acting-As-User", actingAs)
        }
        if (!response.status.isSuccess()) {
            throw ApiException(
                uiError(response, "Αποτυχία αφαίρεσης πρόσβασης."), response.status,
            )
        }
    }

    suspend fun setMyNotifications(stableId: String, value: Boolean) {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val actingAs = apiClient.session.actingAsUserIdFlow.first()
        val response = apiClient.http.put("api/stables/$stableId/my-notifications") {
            header(HttpHeaders.Authorization, "Bearer $token")
            if (actingAs != null) header("X-Acting-As-User", actingAs)
            // The single flag is wrapped in MyNotificationsRequest before being set as the body.
            setBody(MyNotificationsRequest(value))
        }
        if (!response.status.isSuccess()) {
            throw ApiException(
                uiError(response, "Αποτυχία ενημέρωσης ειδοποιήσεων."), response.status,
            )
        }
    }

    suspend fun getQuota(): StableQuotaDto {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val actingAs = apiClient.session.actingAsUserIdFlow.first()
        val resp = apiClient.http.get("api/stables/quota") {
            header(HttpHeaders.Authorization, "Bearer $token")
            if (actingAs != null) header("X-Acting-As-User", actingAs)
        }
        // Like the list calls, a failed quota load uses a fixed message and ignores the response
        // body.
        if (!resp.status.isSuccess()) throw ApiException("Αδυναμία φόρτωσης quota.", resp.status)
        return resp.body()
    }

    /**
     * POST /api/stables με X-Acting-As-User header όταν υπάρχει acting user.
     */
    suspend fun createAsActingUser(req: CreateStableRequest): StableDto {
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val actingAs = apiClient.session.actingAsUserIdFlow.first()
        // The header is added only when the session has an acting-as id; otherwise the stable is
        // created for the signed-in user.
        val resp = apiClient.http.post("api/stables") {
            header(HttpHeaders.Authorization, "Bearer $token")
            if (actingAs != null) header("X-Acting-As-User", actingAs)
            setBody(req)
        }
        // On success the server's copy of the new stable is parsed and returned; otherwise the
        // message is built with uiError.
        if (resp.status.isSuccess()) return resp.body()
        val msg = resp.uiError("Αποτυχία δημιουργίας στάβλου.")
        throw ApiException(msg, resp.status)
    }
}
