package alsarix.admin

import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminApi
import alsarix.admin.network.PaginatedDto
import alsarix.admin.network.UserSummary

/** Users are fetched this many at a time. */
internal const val USERS_PAGE_SIZE = 25

/**
 * Loads the first page of users for the current search and status filter into [users]. A failure
 * goes to [error]; [silent] keeps the loading flag down (a refresh after an action). Returns the
 * page, or null on failure.
 */
suspend fun usersListScreenLoad(
    adminApi: AdminApi,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    search: MutableState<String>,
    statusFilter: MutableState<String?>,
    users: MutableState<List<UserSummary>>,
    silent: Boolean = false,
): PaginatedDto<UserSummary>? {
    if (!silent) loading.value = true
    return try {
        adminApi.listUsers(1, USERS_PAGE_SIZE, search.value, statusFilter.value).also {
            users.value = it.items
            error.value = null
        }
    } catch (e: Exception) {
        error.value = e.message
        null
    } finally {
        loading.value = false
    }
}

/** [usersListScreenLoad] with the loading flag shown. */
suspend fun loadUsers(
    adminApi: AdminApi,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    search: MutableState<String>,
    statusFilter: MutableState<String?>,
    users: MutableState<List<UserSummary>>,
) {
    usersListScreenLoad(adminApi, loading, error, search, statusFilter, users)
}

/** Appends the page after the users already loaded; returns that page, whose totalCount tells whether more are left. */
internal suspend fun loadMoreUsers(
    adminApi: AdminApi,
    search: String,
    statusFilter: String?,
    users: MutableState<List<UserSummary>>,
): PaginatedDto<UserSummary> {
    val page = adminApi.listUsers(users.value.size / USERS_PAGE_SIZE + 1, USERS_PAGE_SIZE, search, statusFilter)
    val known = users.value.map { it.id }.toSet()
    users.value = users.value + page.items.filterNot { it.id in known }
    return page
}
