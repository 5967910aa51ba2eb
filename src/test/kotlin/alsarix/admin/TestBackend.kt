package alsarix.admin

import androidx.compose.material3.SnackbarHostState
import alsarix.admin.network.ApiClient
import alsarix.admin.network.AuthApi
import alsarix.admin.session.SessionStore
import alsarix.admin.session.TokenStorage
import java.net.ServerSocket
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import stubs.backend.BackendState
import stubs.backend.startBackend

/** One stand-in backend for the whole test run, on a free port, with a known admin. */
object TestBackend {
    const val ADMIN_EMAIL = "admin@test.local"
    const val ADMIN_PASSWORD = "secret-1"

    /** The stand-in's state, for tests that put in what the app can't make yet (animals, a stable's feeds). */
    val state = BackendState(ADMIN_EMAIL, ADMIN_PASSWORD)

    /**
     * Lazy, so the backend starts once, on first use of url. Port 0 lets the system pick a free
     * port, which is released again before startBackend binds it.
     */
    val url: String by lazy {
        val port = ServerSocket(0).use { it.localPort }
        startBackend(port, state)
        "http://127.0.0.1:$port"
    }

    /** A client with a session that lives in memory only. */
    fun client(): ApiClient = ApiClient(SessionStore(MemoryStorage()), url)

    /** A client signed in as [email]. */
    suspend fun signedIn(email: String = ADMIN_EMAIL, password: String = ADMIN_PASSWORD): ApiClient = client().also {
        val auth = AuthApi(it).login(email, password)
        // Login alone stores nothing. Setting the token on the session is what signs this client
        // in.
        it.session.setToken(auth.token, auth.userId, auth.email, auth.roles)
    }
}

/** Runs [block] with a snackbar host whose snackbars are dismissed as they show; returns their messages. */
suspend fun snackbars(block: suspend (SnackbarHostState) -> Unit): List<String> = coroutineScope {
    val host = SnackbarHostState()
    val shown = mutableListOf<String>()
    // Dismissing each snackbar lets the pending showSnackbar call return and the next queued one
    // show. Messages are kept in the order shown.
    val watcher = launch {
        while (true) {
            host.currentSnackbarData?.let { shown += it.visuals.message; it.dismiss() }
            delay(5)
        }
    }
    block(host)
    // The watcher loops forever, so without this cancel coroutineScope would never return.
    watcher.cancel()
    shown
}

class MemoryStorage : TokenStorage {
    private val values = mutableMapOf<String, String>()
    override fun get(key: String): String? = values[key]
    override fun put(key: String, value: String?) {
        // A null value removes the key, so get gives null again, as if it had never been set.
        if (value == null) values.remove(key) else values[key] = value
    }
}
