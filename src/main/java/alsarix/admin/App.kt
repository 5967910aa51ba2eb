package alsarix.admin

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import alsarix.admin.network.ApiClient
import alsarix.admin.network.AuthApi
import alsarix.admin.session.SessionStore

/**
 * The app's navigation: a back stack of [AdminScreen]. Without a token only the login screen
 * shows; signing in starts a new stack at the dashboard, and signing out (or a 401) drops it.
 */
@Composable
fun App(apiClient: ApiClient, sessionStore: SessionStore) {
    val token by sessionStore.tokenFlow.collectAsState()
    val authApi = remember(apiClient) { AuthApi(apiClient) }
    var backStack by remember(token == null) {
        mutableStateOf(listOf(if (token == null) AdminScreen.Login else AdminScreen.Dashboard))
    }

    PlatformBackHandler(enabled = backStack.size > 1) { backStack = backStack.dropLast(1) }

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
                    AdminScreen.Dashboard -> DashboardScreen()
                    is AdminScreen.ActingAs, is AdminScreen.StableDetail -> Unit
                }
            }
        }
    }
}
