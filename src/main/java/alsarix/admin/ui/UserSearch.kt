package alsarix.admin.ui

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import alsarix.admin.network.AdminApi

/**
 * Any failure, including a thrown Throwable from the API call, yields an empty list, so callers
 * cannot tell errors from no matches.
 */
private suspend fun BoxWithConstraintsScope.userSearch(q: String, api: AdminApi): List<Pair<String, String>> {
    // A blank query searches without a text filter
    val search = if (q.isBlank()) null else q
    return try {
        api.listUsers(q = search, role = "Active").items.map {
            it.id to "${it.surname} ${it.name} · ${it.email}"
        }
    } catch (_: Throwable) { emptyList() }
}
