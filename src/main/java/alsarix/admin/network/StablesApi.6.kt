package alsarix.admin.network

import io.ktor.client.request.delete
import io.ktor.client.request.header
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

class StablesApi internal constructor(
    private val apiClient: ApiClient
) {

    suspend fun revokeAccess(stableId: String, userId: String) {
        // Reads only the current session token; a null token fails locally as Unauthorized before
        // any request is sent.
        val token = apiClient.session.tokenFlow.first()
            ?: throw ApiException("Δεν υπάρχει token.", HttpStatusCode.Unauthorized)

        val actingAs = apiClient.session.actingAsUserIdFlow.first()

        // The path is built from stableId and userId as given, with no escaping, so both must
        // already be safe as path segments.
        val response = apiClient.http.delete("api/stables/$stableId/access/$userId") {
            header(HttpHeaders.Authorization, "Bearer $token")
            // The acting-as header is sent only when a user id is set; otherwise the request runs
            // as the token's own user.
            actingAs?.let { header("X-Acting-As-User", it) }
        }

        // Any non-2xx status becomes an ApiException carrying that status, with the Greek text as
        // a fallback message.
        if (!response.status.isSuccess()) {
            throw ApiException(response.uiError("Αποτυχία αφαίρεσης πρόσβασης."), response.status)
        }
    }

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
            contentType(ContentType.Application.Json)
            // The seven flags are passed positionally, so their order must match the
            // StableAccessPermissionsRequest constructor.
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
}
