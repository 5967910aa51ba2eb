/*
 * Drives the users screen's actions for loading, paging, creating, editing, toggling, resetting,
 * deleting and notifications against the shared test backend. The screen's state is held in plain
 * mutable states. Every test signs in as the admin, creates users tagged with a random string and
 * starts its search on that tag, so each list sees only that test's users. Actions that show
 * snackbars run inside snackbars, and the tests compare the messages it returns.
 */
package alsarix.admin

import androidx.compose.runtime.mutableStateOf
import alsarix.admin.network.AdminApi
import alsarix.admin.network.ApiException
import alsarix.admin.network.AuthApi
import alsarix.admin.network.CreateUserRequest
import alsarix.admin.network.UpdateUserRequest
import alsarix.admin.network.UserSummary
import java.util.UUID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

/** The users section's jobs, through the actions the screen calls. */
class UsersTest {
    private val tag = UUID.randomUUID().toString().take(8)
    private val loading = mutableStateOf(false)
    private val error = mutableStateOf<String?>(null)
    private val search = mutableStateOf(tag)
    private val status = mutableStateOf<String?>(null)
    private val users = mutableStateOf<List<UserSummary>>(emptyList())

    private suspend fun AdminApi.newUser(n: Int) =
        createUser(CreateUserRequest("u$n.$tag@test.local", PASSWORD, "Όνομα$n", "Επώνυμο$tag$n"))

    @Test
    fun usersListSearchesFiltersAndPagesToTheEnd() = runBlocking<Unit> {
        val api = AdminApi(TestBackend.signedIn())
        // Worked numbers: USERS_PAGE_SIZE + 3 users plus u99, which is then deactivated, give
        // USERS_PAGE_SIZE + 4 matches. The first load fills one page, and loadMoreUsers must fetch
        // the remaining four with no repeated ids.
        repeat(USERS_PAGE_SIZE + 3) { api.newUser(it) }
        api.deactivate(api.newUser(99).id)

        // Returns the page it loaded, whose totalCount counts every match, not just the rows on
        // that page.
        val first = usersListScreenLoad(api, loading, error, search, status, users)!!
        assertEquals(USERS_PAGE_SIZE + 4, first.totalCount)
        assertEquals(USERS_PAGE_SIZE, users.value.size)
        val last = loadMoreUsers(api, search.value, status.value, users)
        assertEquals(first.totalCount, users.value.size)
        assertEquals(users.value.size, users.value.map { it.id }.toSet().size)
        assertFalse(users.value.size < last.totalCount)

        // Filtering by status on the same search leaves only the deactivated u99, and loading must
        // be back to false afterwards.
        status.value = "Inactive"
        loadUsers(api, loading, error, search, status, users)
        assertEquals(listOf("u99.$tag@test.local"), users.value.map { it.email })
        assertFalse(loading.value)
    }

    @Test
    fun createdUserListsAndAWeakPasswordIsRefused() = runBlocking<Unit> {
        val api = AdminApi(TestBackend.signedIn())
        val dialog = mutableStateOf(true)
        val ok = CreateUserRequest("new.$tag@test.local", PASSWORD, "Νέα", "Χρήστρια", maxStables = 2, isVet = true)
        val shown = snackbars { createUserAndRefresh(api, ok, it, "created", "generic", dialog, loading, error, search, status, users) }
        assertEquals(listOf("created"), shown)
        assertFalse(dialog.value)
        assertEquals(listOf("new.$tag@test.local"), users.value.map { it.email })

        dialog.value = true
        // Only the email and the password change, so the refusal comes from the password and not
        // from a duplicate email.
        val weak = ok.copy(email = "weak.$tag@test.local", password = "short")
        val refused = snackbars { createUserAndRefresh(api, weak, it, "created", "generic", dialog, loading, error, search, status, users) }
        assertTrue(dialog.value, "the dialog stays open")
        // The single snackbar must carry the server's own message, neither the success text nor
        // the fallback text.
        assertTrue(refused.single() != "generic" && refused.single() != "created")
    }

    @Test
    fun passwordRulesNeedEveryKindOfCharacter() {
        assertTrue(passwordRules(PASSWORD).allMet)
        // Each of these strings lacks exactly one kind; this one is seven characters long.
        assertFalse(passwordRules("Abc1!xy").minLength)
        assertFalse(passwordRules("ABCDEFG1!").hasLower)
        assertFalse(passwordRules("abcdefg1!").hasUpper)
        assertFalse(passwordRules("Abcdefgh!").hasDigit)
        assertFalse(passwordRules("Abcdefgh1").hasSymbol)
        // Upper case, lower case, a digit and nine characters are all there, so the trailing space
        // is what fails: a space does not count as the symbol.
        assertFalse(passwordRules("Abcdefg1 ").allMet)
    }

    @Test
    fun editToggleResetAndDeleteAUser() = runBlocking<Unit> {
        val api = AdminApi(TestBackend.signedIn())
        var user = api.newUser(1)
        loadUsers(api, loading, error, search, status, users)

        snackbars { updateUserDetails(api, user, "Μαρία", "Παππά$tag", 3, it, "saved", "generic", loading, error, search, status, users) }
        // The tag search matches only this user, so single picks the reloaded copy that carries
        // the saved fields.
        user = users.value.single()
        assertEquals(Triple("Μαρία", "Παππά$tag", 3), Triple(user.name, user.surname, user.maxStables))

        snackbars { runToggleActive(true, api, user, it, "off", "on", "generic", loading, error, search, status, users) }
        assertEquals("Inactive", users.value.single().status)
        // A fresh client without a session tries the login as the user, not as the admin.
        assertFailsWith<ApiException> { AuthApi(TestBackend.client()).login(user.email, PASSWORD) }
        snackbars { runToggleActive(false, api, user, it, "off", "on", "generic", loading, error, search, status, users) }
        assertEquals("Active", users.value.single().status)

        api.resetPassword(user.id, "Other-pass9")
        // This call throws if the new password was not stored, so reaching the next line is the
        // check.
        AuthApi(TestBackend.client()).login(user.email, "Other-pass9")

        val selected = mutableStateOf<String?>(user.id)
        snackbars { deleteUserAndRefresh(api, user, it, "generic", selected, loading, error, search, status, users) }
        assertNull(selected.value)
        assertTrue(users.value.isEmpty())
    }

    @Test
    fun quietHoursAndReviewNotificationsAreSavedWhenTheyDiffer() = runBlocking<Unit> {
        val api = AdminApi(TestBackend.signedIn())
        val user = api.newUser(1)
        loadUsers(api, loading, error, search, status, users)
        // In order: start hour, start minute, end hour, end minute, which is 22:30 to 06:45.
        val hours = listOf(22, 30, 6, 45).map { mutableStateOf(it) }
        // The callback receives the four values, and runBlocking lets it run the suspend update
        // and its snackbars from inside that callback.
        userDetailSaveQuietHours(user, { a, b, c, d ->
            runBlocking { snackbars { updateQuietHours(api, user, a, b, c, d, it, "generic", loading, error, search, status, users) } }
        }, hours[0], hours[1], hours[2], hours[3])
        val saved = users.value.single()
        assertEquals(listOf(22, 30, 6, 45), listOf(saved.notificationsStartHour, saved.notificationsStartMinute, saved.notificationsEndHour, saved.notificationsEndMinute))

        var sent: Boolean? = null
        userDetailSaveReviewNotifications(saved, { sent = it }, mutableStateOf(saved.reviewNotificationsEnabled))
        assertNull(sent, "an unchanged flag is not saved")
        // A changed flag is handed to the callback, and the test sends it itself to check that the
        // server keeps the new value.
        userDetailSaveReviewNotifications(saved, { sent = it }, mutableStateOf(!saved.reviewNotificationsEnabled))
        api.updateUser(saved.id, UpdateUserRequest(saved.name, saved.surname, saved.maxStables, reviewNotificationsEnabled = sent))
        loadUsers(api, loading, error, search, status, users)
        assertEquals(!saved.reviewNotificationsEnabled, users.value.single().reviewNotificationsEnabled)
    }

    companion object {
        /**
         * Meets every password rule; newFarm reuses it for the owners it creates.
         */
        const val PASSWORD = "Secret-pass1"
    }
}
