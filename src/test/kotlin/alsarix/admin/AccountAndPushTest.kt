/*
 * Exercises account, push and update-check code against a live test backend. Each test creates its
 * own user through an admin client and then calls the APIs as that user. The tests cover a push
 * caught over SignalR, notification settings and a password changed and read back, a stale token
 * rejected, error text taken from a response, and version strings parsed.
 */
package alsarix.admin

import alsarix.admin.network.AdminApi
import alsarix.admin.network.ApiException
import alsarix.admin.network.AuthApi
import alsarix.admin.network.CreateUserRequest
import alsarix.admin.network.NotificationWindowRequest
import alsarix.admin.network.NotificationsApi
import alsarix.admin.network.uiError
import alsarix.admin.push.DesktopSignalRClient
import alsarix.admin.push.PushPayload
import alsarix.admin.update.UpdateChecker
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

class AccountAndPushTest {
    /**
     * Eight characters of a random UUID make this instance's email unique, so it doesn't clash
     * with users left on the backend by earlier runs.
     */
    private val tag = UUID.randomUUID().toString().take(8)

    /**
     * Returns the new user's id paired with a client signed in with that user's email and
     * password. The admin client is used only to create the account.
     */
    private suspend fun newUserClient(): Pair<String, alsarix.admin.network.ApiClient> {
        val email = "p.$tag@test.local"
        val user = AdminApi(TestBackend.signedIn()).createUser(CreateUserRequest(email, UsersTest.PASSWORD, "Πέτρος", "Πάνου"))
        return user.id to TestBackend.signedIn(email, UsersTest.PASSWORD)
    }

    @Test
    fun pushTestReachesTheSignedInUserThroughSignalR() = runBlocking<Unit> {
        val (userId, userClient) = newUserClient()
        val received = LinkedBlockingQueue<PushPayload>()
        // The callback can fire while the loop below waits. LinkedBlockingQueue lets it add
        // payloads while poll blocks.
        val hub = DesktopSignalRClient(TestBackend.url) { received.add(it) }
        hub.bindToTokenFlow(userClient.session.tokenFlow)
        try {
            val admin = AdminApi(TestBackend.signedIn())
            var payload: PushPayload? = null
            // The hub connects in the background: send until a notification comes through.
            repeat(50) {
                // Up to 50 rounds of sending and then waiting 200 ms, so about 10 s at most. Once
                // a payload arrives, the remaining rounds do nothing.
                if (payload == null) {
                    admin.sendTestPush(userId, "Δοκιμή", "Καλημέρα")
                    payload = received.poll(200, TimeUnit.MILLISECONDS)
                }
            }
            assertEquals("Δοκιμή" to "Καλημέρα", payload?.let { it.title to it.body })
            // The push must also appear in the user's inbox, so it is stored as well as delivered.
            assertTrue(NotificationsApi(userClient).inbox().any { it.title == "Δοκιμή" })
        } finally {
            // Runs even when an assertion fails, so the hub stops with the test.
            hub.shutdown()
        }
    }

    @Test
    fun ownAccountPasswordNotificationWindowAndReviewFlag() = runBlocking<Unit> {
        val (_, client) = newUserClient()
        val auth = AuthApi(client)
        auth.updateNotificationWindow(NotificationWindowRequest(8, 15, 20, 30))
        // The values come back as start hour, start minute, end hour and end minute, here 8, 15,
        // 20 and 30.
        assertEquals(listOf(8, 15, 20, 30), auth.getNotificationWindow().let { listOf(it.startHour, it.startMinute, it.endHour, it.endMinute) })
        auth.updateReviewNotifications(false)
        assertFalse(auth.getReviewNotifications())
        assertFailsWith<ApiException> { auth.changePassword("wrong", "New-pass22") }
        auth.changePassword(UsersTest.PASSWORD, "New-pass22")
        // A fresh client with no session logs in with the new password. Any exception here fails
        // the test.
        AuthApi(TestBackend.client()).login("p.$tag@test.local", "New-pass22")
    }

    @Test
    fun anAuthenticated401SignsOutAndCallsWithoutATokenFailFirst() = runBlocking<Unit> {
        val client = TestBackend.signedIn()
        client.session.setToken("stale", "x", "x", emptyList())
        assertFailsWith<ApiException> { AdminApi(client).listUsers() }
        // The failed call cleared the session's token. The second call still fails, this time with
        // status 401.
        assertNull(client.session.tokenFlow.value)
        val error = assertFailsWith<ApiException> { AdminApi(client).listUsers() }
        assertEquals(401, error.status.value)
    }

    @Test
    fun uiErrorTakesTheBodysErrorElseTheFallback() = runBlocking<Unit> {
        val client = TestBackend.signedIn()
        val refused = assertFailsWith<ApiException> { AdminApi(client).resetPassword("nobody-$tag", UsersTest.PASSWORD) }
        // The message must differ from this fixed fallback text, so it did not come from the
        // fallback.
        assertTrue(refused.message != "Αποτυχία αλλαγής κωδικού.")
        val token = client.session.tokenFlow.value
        // For a path the backend doesn't serve, uiError returns the fallback it was given.
        assertEquals("fallback", client.http.get("api/no-such-path") { header(HttpHeaders.Authorization, "Bearer $token") }.uiError("fallback"))
    }

    @Test
    fun updateCheckerReadsOnlyV01TagsAndStopsOnLinux() = runBlocking<Unit> {
        // Only "release-v0.1." tags yield a number: "release-v0.1.140" gives 140, while "v0.2.140"
        // gives null.
        assertEquals(140, UpdateChecker.releaseBuildNumber("release-v0.1.140"))
        assertNull(UpdateChecker.releaseBuildNumber("v0.2.140"))
        assertEquals(131, UpdateChecker.buildNumber("0.1.131"))
        // A "-dev" suffix, or a non-numeric part such as "x", marks a dev build. The app's own
        // version must not count as one.
        assertTrue(UpdateChecker.isDevBuild("0.1.131-dev"))
        assertTrue(UpdateChecker.isDevBuild("0.1.x"))
        assertFalse(UpdateChecker.isDevBuild(AppBuildInfo.VERSION))
        // check() must return null; the test's name ties this to running on Linux.
        assertNull(UpdateChecker(TestBackend.client().http).check())
    }
}
