package alsarix.admin.ui

import alsarix.admin.network.AdminApi

/**
 * Any failure, including a thrown Throwable from the API call, yields an empty list, so callers
 * cannot tell errors from no matches.
 */
internal suspend fun userSearch(q: String, api: AdminApi): List<Pair<String, String>> {
    // A blank query searches without a text filter
    val search = if (q.isBlank()) null else q
    return try {
        api.listUsers(search = search, status = "Active").items.map {
            it.id to "${it.surname} ${it.name} · ${it.email}"
        }
    } catch (_: Throwable) { emptyList() }
}
