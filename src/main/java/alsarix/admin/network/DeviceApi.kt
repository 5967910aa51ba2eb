/*
 * Registers and removes a device token with the backend, sending each request with the current
 * session JWT as a bearer token. Both calls read the session token flow once and return quietly
 * without any request when it yields null.
 */
package alsarix.admin.network

import alsarix.admin.push.DevicePlatform
import io.ktor.client.request.delete
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.first

class DeviceApi(private val apiClient: ApiClient) {

    private val http get() = apiClient.http
    private val session get() = apiClient.session

    suspend fun register(token: String, platform: DevicePlatform, deviceName: String? = null) {
        val jwt = session.tokenFlow.first() ?: return
        val resp = http.post("api/device/register") {
            header(HttpHeaders.Authorization, "Bearer $jwt")
            setBody(RegisterDeviceRequest(token, platform, deviceName))
        }
        // Any non-2xx status raises ApiException, built from the response by uiError with the
        // given Greek message and the status.
        if (!resp.status.isSuccess() && resp.status != HttpStatusCode.NoContent)
            throw ApiException(resp.uiError("Αποτυχία καταχώρησης συσκευής."), resp.status)
    }

    suspend fun unregister(token: String) {
        val jwt = session.tokenFlow.first() ?: return
        // The device token goes into the URL path instead of a request body.
        http.delete("api/device/$token") {
            header(HttpHeaders.Authorization, "Bearer $jwt")
        }
    }
}
