package alsarix.admin.ui

import alsarix.admin.network.AdminApi
import kotlinx.coroutines.CancellationException

/**
 * Any failure but a cancellation, including a thrown Throwable from the API call, yields an empty
 * list, so callers cannot tell errors from no matches; a cancellation propagates.
 */
internal suspend fun userSearch(q: String, api: AdminApi): List<Pair<String, String>> {
    // A blank query searches without a text filter
    val search = if (q.isBlank()) null else q
    return try {
        api.listUsers(search = search, status = "Active").items.map {
            it.id to "${it.surname} ${it.name} · ${it.email}"
        }
    } catch (e: CancellationException) {
        throw e
    } catch (_: Throwable) { emptyList() }
}
