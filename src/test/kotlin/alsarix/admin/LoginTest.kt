/*
 * Signs in through appLoginRequest against TestBackend and checks the session token and the error
 * text it leaves. The login helper builds a fresh client, runs the request, asserts loading was
 * cleared and returns the token, the error and the client. A correct password sets a token with no
 * error, while a wrong password or an empty email leave no token and show the same message.
 */
package alsarix.admin

import androidx.compose.runtime.mutableStateOf
import alsarix.admin.network.AuthApi
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlinx.coroutines.runBlocking

class LoginTest {
    private suspend fun login(email: String, password: String) = TestBackend.client().let { client ->
        val error = mutableStateOf<String?>(null)
        // Loading starts true so the assertion after the call shows the request itself turned it
        // off.
        val loading = mutableStateOf(true)
        appLoginRequest(
            AuthApi(client), client.session, "generic",
            mutableStateOf(email), mutableStateOf(password), error, loading,
        )
        assertFalse(loading.value)
        Triple(client.session.tokenFlow.value, error.value, client)
    }

    @Test
    fun rightPasswordSetsTheTokenAndWrongOrEmptyOnesShowTheError() = runBlocking<Unit> {
        // The spaces around the email check that a padded address still signs in.
        val (token, error) = login(" ${TestBackend.ADMIN_EMAIL} ", TestBackend.ADMIN_PASSWORD)
        assertNotNull(token)
        assertNull(error)

        // An empty email is expected to give the same message as a wrong password.
        for ((email, password) in listOf(TestBackend.ADMIN_EMAIL to "wrong", "" to TestBackend.ADMIN_PASSWORD)) {
            val (noToken, shown) = login(email, password)
            assertNull(noToken)
            assertEquals("Λάθος στοιχεία.", shown)
        }
    }
}
