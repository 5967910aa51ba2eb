/*
 * Drives the whole app from the stored session token. A list of screens acts as the back stack,
 * and its last entry is shown with a horizontal slide. push and back keep the session's acting-as
 * user and selected stable in step with the screens. When the token appears or is cleared, the
 * stack is rebuilt from a single root screen. Token-driven effects register the device for push
 * and restore the last open stable, and a one-time check may raise an update dialog over
 * everything.
 */
package alsarix.admin

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import alsarix.admin.network.AdminApi
import alsarix.admin.network.ApiClient
import alsarix.admin.network.AuthApi
import alsarix.admin.network.DeviceApi
import alsarix.admin.network.StableDto
import alsarix.admin.network.StablesApi
import alsarix.admin.push.registerPushToken
import alsarix.admin.session.SessionStore
import alsarix.admin.ui.LocalBrowserOpener
import alsarix.admin.update.UpdateChecker
import alsarix.admin.update.UpdateInfo
import alsarix.admin.update.startUpdate
import kotlinx.coroutines.launch

/**
 * The app's navigation: a back stack of [AdminScreen]. Without a token only the login screen
 * shows; signing in starts a new stack at the dashboard, and signing out (or a 401) drops it.
 */
@Composable
fun App(apiClient: ApiClient, sessionStore: SessionStore) {
    // The State object is kept alongside the delegated value because the restore helper below
    // reads the current token through it.
    val tokenState = sessionStore.tokenFlow.collectAsState()
    val token by tokenState
    val authApi = remember(apiClient) { AuthApi(apiClient) }
    val adminApi = remember(apiClient) { AdminApi(apiClient) }
    val deviceApi = remember(apiClient) { DeviceApi(apiClient) }
    val stablesApi = remember(apiClient) { StablesApi(apiClient) }
    val scope = rememberCoroutineScope()
    val browserOpener = LocalBrowserOpener.current
    val pendingUpdate = remember { mutableStateOf<UpdateInfo?>(null) }
    // Keyed on whether a token exists, so only a switch between signed in and signed out rebuilds
    // the stack: no token gives [Login], a token gives [Dashboard]. Replacing one token with
    // another keeps the current stack.
    var backStack by remember(token == null) {
        mutableStateOf(listOf(if (token == null) AdminScreen.Login else AdminScreen.Dashboard))
    }

    // Entering an acting-as screen records that user in the session before the screen is pushed.
    fun push(screen: AdminScreen) {
        if (screen is AdminScreen.ActingAs) sessionStore.setActingAs(screen.userId)
        backStack = backStack + screen
    }

    // Before popping, undoes what the top screen put in the session: the acting-as user or the
    // selected stable.
    fun back() {
        when (backStack.last()) {
            is AdminScreen.ActingAs -> sessionStore.setActingAs(null)
            is AdminScreen.StableDetail -> sessionStore.clearSelectedStable()
            else -> Unit
        }
        backStack = backStack.dropLast(1)
    }

    // Runs each time the token changes, and registers for push only when a token is present.
    LaunchedEffect(token) {
        if (token != null) registerPushToken(deviceApi)
    }
    // The stable open when the app last closed comes back on top of the dashboard.
    val selectedStableId = sessionStore.selectedStableIdFlow.collectAsState()
    val selectedStable = remember { mutableStateOf<StableDto?>(null) }
    val stableLoadError = remember { mutableStateOf<String?>(null) }
    // Reruns on a new token or a new stored stable id. The StableDetail check stops a rerun from
    // stacking a second detail screen when one is already open.
    LaunchedEffect(token, selectedStableId.value) {
        appRestoreSelectedStable(tokenState, selectedStableId, selectedStable, stablesApi, sessionStore, stableLoadError)
        val restored = selectedStable.value
        if (restored != null && backStack.none { it is AdminScreen.StableDetail }) {
            backStack = backStack + AdminScreen.StableDetail("", restored)
        }
    }
    // Keyed on Unit, so the update check runs once while App stays in composition.
    LaunchedEffect(Unit) {
        appUpdateCheck(UpdateChecker(apiClient.http), pendingUpdate)
    }

    // Enabled only when the stack holds more than one screen, so system back never pops the root.
    PlatformBackHandler(enabled = backStack.size > 1) { back() }

    MaterialTheme {
        Surface {
            AnimatedContent(
                targetState = backStack.last(),
                transitionSpec = {
                    // Deeper screens come in from the right; going back slides them out the same way.
                    val forward = targetState.depth >= initialState.depth
                    slideInHorizontally { if (forward) it else -it } togetherWith
                        slideOutHorizontally { if (forward) -it else it }
                },
            ) { screen ->
                when (screen) {
                    AdminScreen.Login -> LoginScreen(authApi, sessionStore)
                    AdminScreen.Dashboard -> DashboardScreen(
                        apiClient = apiClient,
                        adminApi = adminApi,
                        onActAs = { push(it) },
                        onLogout = {
                            scope.launch {
                                // Push is unregistered first, while the session still holds its
                                // token. Clearing the token then rebuilds the stack at the login
                                // screen through the keyed remember above.
                                appPushUnregister(deviceApi)
                                sessionStore.clear()
                            }
                        },
                    )
                    is AdminScreen.ActingAs -> ActingAsStablesScreen(
                        apiClient, adminApi, screen.userId, screen.label, onBack = ::back,
                        onOpenStable = { push(AdminScreen.StableDetail(screen.label, it)) },
                    )
                    is AdminScreen.StableDetail -> StableDetailScreen(apiClient, sessionStore, screen.userLabel, screen.stable, onBack = ::back)
                }
            }
        }
        // Shown over every screen while pendingUpdate holds an update. Download starts it through
        // the browser opener, and both buttons clear the state.
        pendingUpdate.value?.let { info ->
            AlertDialog(
                onDismissRequest = { pendingUpdate.value = null },
                title = { Text("Νέα έκδοση ${info.latestVersion}") },
                text = { Text("Είναι διαθέσιμη η έκδοση ${info.latestVersion} (τρέχουσα ${info.currentVersion}).") },
                confirmButton = {
                    TextButton(onClick = {
                        startUpdate(info, browserOpener::open)
                        pendingUpdate.value = null
                    }) { Text("Λήψη") }
                },
                dismissButton = { TextButton(onClick = { pendingUpdate.value = null }) { Text("Αργότερα") } },
            )
        }
    }
}
