package alsarix.admin.network

import io.ktor.client.request.delete
import io.ktor.client.request.header
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

// Admin calls that revoke stable access and set the owner permissions of a stable,
// sending each request with the session's bearer token.
class AdminApi(private val apiClient: ApiClient) {
    suspend fun revokeStableAccess(userId: String, stableId: String) {
        // Only the first value of tokenFlow is read; null fails as Unauthorized before any request
        // is sent.
        val token = apiClient.session.tokenFlow.first() ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)
        val response = apiClient.http.delete("api/admin/stable-access/users/$userId/stables/$stableId") {
            header(HttpHeaders.Authorization, "Bearer $token")
        }
        // Any non-2xx status throws with a fixed message; the response body is not read.
        if (!response.status.isSuccess()) throw ApiException("Αποτυχία αφαίρεσης πρόσβασης.", response.status)
    }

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
            // Arguments are positional, so their order must match the parameter order of
            // StableAccessPermissionsRequest.
            setBody(StableAccessPermissionsRequest(canManageRegistry, canManageGroups, canRunHerdChecks, canManageHerdImprovement, canApproveVariations, canApproveTagApplications))
        }
        // This message comes from uiError on the response, given the fixed text.
        if (!response.status.isSuccess()) throw ApiException(response.uiError("Αποτυχία ορισμού permissions."), response.status)
    }
}
