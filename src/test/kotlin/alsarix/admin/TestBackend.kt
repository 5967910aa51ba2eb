package alsarix.admin

import alsarix.admin.network.ApiClient
import alsarix.admin.session.SessionStore
import alsarix.admin.session.TokenStorage
import java.net.ServerSocket
import stubs.backend.BackendState
import stubs.backend.startBackend

/** One stand-in backend for the whole test run, on a free port, with a known admin. */
object TestBackend {
    const val ADMIN_EMAIL = "admin@test.local"
    const val ADMIN_PASSWORD = "secret-1"

    val url: String by lazy {
        val port = ServerSocket(0).use { it.localPort }
        startBackend(port, BackendState(ADMIN_EMAIL, ADMIN_PASSWORD))
        "http://127.0.0.1:$port"
    }

    /** A client with a session that lives in memory only. */
    fun client(): ApiClient = ApiClient(SessionStore(MemoryStorage()), url)
}

class MemoryStorage : TokenStorage {
    private val values = mutableMapOf<String, String>()
    override fun get(key: String): String? = values[key]
    override fun put(key: String, value: String?) {
        if (value == null) values.remove(key) else values[key] = value
    }
}
