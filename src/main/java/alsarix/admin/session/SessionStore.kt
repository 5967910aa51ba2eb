package alsarix.admin.session

import java.util.prefs.Preferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Where the signed-in session is kept between starts of the app. */
interface TokenStorage {
    fun get(key: String): String?
    fun put(key: String, value: String?)
}

/** The desktop storage: the user's Java preferences, so the token survives a restart. */
fun defaultDesktopTokenStorage(): TokenStorage = object : TokenStorage {
    private val prefs = Preferences.userRoot().node("alsarix/admin/session")

    override fun get(key: String): String? = prefs.get(key, null)

    override fun put(key: String, value: String?) {
        if (value == null) prefs.remove(key) else prefs.put(key, value)
        prefs.flush()
    }
}

/**
 * The signed-in admin's token and the stable chosen last are kept in [storage]; the user the admin
 * acts as lives only as long as the process.
 */
class SessionStore(private val storage: TokenStorage) {
    private val token = MutableStateFlow(storage.get(TOKEN))
    private val actingAsUserId = MutableStateFlow<String?>(null)
    private val selectedStableId = MutableStateFlow(storage.get(SELECTED_STABLE))

    val tokenFlow: StateFlow<String?> = token.asStateFlow()
    val actingAsUserIdFlow: StateFlow<String?> = actingAsUserId.asStateFlow()
    val selectedStableIdFlow: StateFlow<String?> = selectedStableId.asStateFlow()

    fun setToken(token: String, userId: String, email: String, roles: List<String>) {
        storage.put(USER_ID, userId)
        storage.put(EMAIL, email)
        storage.put(ROLES, roles.joinToString(","))
        storage.put(TOKEN, token)
        this.token.value = token
    }

    /** The signed-in admin's roles, as login returned them. */
    val roles: List<String> get() = storage.get(ROLES)?.split(',')?.filter { it.isNotBlank() }.orEmpty()

    fun setActingAs(userId: String?) {
        actingAsUserId.value = userId
    }

    fun setSelectedStable(id: String) {
        storage.put(SELECTED_STABLE, id)
        selectedStableId.value = id
    }

    fun clearSelectedStable() {
        storage.put(SELECTED_STABLE, null)
        selectedStableId.value = null
    }

    /** Signs out: everything stored goes. */
    fun clear() {
        listOf(TOKEN, USER_ID, EMAIL, ROLES).forEach { storage.put(it, null) }
        clearSelectedStable()
        actingAsUserId.value = null
        token.value = null
    }

    private companion object {
        const val TOKEN = "token"
        const val USER_ID = "userId"
        const val EMAIL = "email"
        const val ROLES = "roles"
        const val SELECTED_STABLE = "selectedStableId"
    }
}
