/*
 * Sends the trimmed email and raw password to the auth API, stores the returned token, user id,
 * email and roles in the session, and puts any failure message into the error state.
 */
package alsarix.admin

import androidx.compose.runtime.MutableState
import alsarix.admin.network.AuthApi
import alsarix.admin.session.SessionStore

internal suspend fun appLoginRequest(
    authApi: AuthApi,
    session: SessionStore,
    loginErrorGeneric: String,
    email: MutableState<String>,
    password: MutableState<String>,
    error: MutableState<String?>,
    loading: MutableState<Boolean>,
) {
    try {
        // The email is trimmed; the password is sent as typed, spaces included.
        val response = authApi.login(email.value.trim(), password.value)
        session.setToken(response.token, response.userId, response.email, response.roles)
    } catch (e: Exception) {
        error.value = e.message ?: loginErrorGeneric
    } finally {
        // This runs after success and failure alike, so loading never stays true once the call
        // returns.
        loading.value = false
    }
}
