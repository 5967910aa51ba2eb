package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

class AdminApi(
    private val apiClient: ApiClient,
) {

    suspend fun getStableAccessGrants(userId: String): List<StableAccessGrantDto> {
        // Takes only the current token rather than waiting for a later one; a null token throws
        // Unauthorized before any request is sent.
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)

        val response = apiClient.http.get("api/admin/stable-access/users/$userId/grants") {
            header(HttpHeaders.Authorization, "Bearer $token")
        }

        // The status is checked before decoding, so an error body is never read as a grant list.
        if (!response.status.isSuccess()) {
            throw ApiException(
                "Αδυναμία φόρτωσης προσβάσεων.",
                response.status
            )
        }

        return response.body()
    }

    /**
     * With the defaults, a grant turns on only registry management and notifications; every other
     * permission stays off unless the caller passes true.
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
            setBody(
                StableAccessPermissionsRequest(
                    can_manage_registry = canManageRegistry,
                    can_manage_groups = canManageGroups,
                    can_run_herd_checks = canRunHerdChecks,
                    can_manage_herd_improvement = canManageHerdImprovement,
                    can_approve_variations = canApproveVariations,
                    can_approve_tag_applications = canApproveTagApplications,
                    receives_notifications = receivesNotifications,
                )
            )
        }

        // Only a non-success status throws; a successful response body is not read.
        if (!response.status.isSuccess()) {
            throw ApiException(
                response.uiError("Αποτυχία παραχώρησης πρόσβασης."),
                response.status
            )
        }
    }
}
