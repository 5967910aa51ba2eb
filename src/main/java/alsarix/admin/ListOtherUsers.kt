package alsarix.admin

import alsarix.admin.network.AdminApi
import alsarix.admin.network.UserSummary
import kotlinx.coroutines.CancellationException

internal suspend fun listOtherUsers(
    q: String,
    adminApi: AdminApi,
    current: UserSummary,
): List<Pair<String, String>> {

    // Any failure but a cancellation, including an unreachable search, yields an empty list rather
    // than an error; a cancellation propagates.
    return try {
        // A blank query searches without a filter; only Active users come back.
        val page = adminApi.listUsers(search = q.takeIf { it.isNotBlank() }, status = "Active")
        page.items
            .filter { it.id != current.id }
            .map { it.id to "${it.surname} ${it.name} · ${it.email}" }
    } catch (e: CancellationException) {
        throw e
    } catch (_: Throwable) {
        emptyList()
    }
}
