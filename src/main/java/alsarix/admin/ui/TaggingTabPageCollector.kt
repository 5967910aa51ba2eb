/*
 * Fetches the next page of tag applications on each emitted trigger and merges its items into the
 * shared request list by id. It reads and updates the same loading, page index, filter and list
 * states as the reload path. Each fetch uses the filters current at call time, and pageIndex
 * advances only on success.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.TagApplicationApi
import alsarix.admin.network.TagApplicationDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class TaggingTabPageCollector(
    private val scope: CoroutineScope,
    private val hasMore: MutableState<Boolean>,
    private val loadingMore: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val pageIndex: MutableState<Int>,
    private val api: TagApplicationApi,
    private val stableId: String,
    private val pageSize: Int,
    private val statusFilter: MutableState<TagApplicationStatusUi?>,
    private val operationFilter: MutableState<String>,
    private val requests: MutableState<List<TagApplicationDto>>,
    private val unknownErrorText: String,
    private val error: MutableState<String?>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Drops the trigger while a reload or another page load runs, or once the last page is
        // reached.
        if (!hasMore.value || loadingMore.value || loading.value) return
        loadingMore.value = true
        val nextPage = pageIndex.value + 1
        scope.runCatching {
            api.list(
                stableId,
                nextPage,
                pageSize,
                statusFilter.value?.serverName,
                operationFilter.value,
            )
        }.onSuccess { p ->
            requests.value = (requests.value + p.items).distinctBy { it.id }
            pageIndex.value = nextPage
            // Example: server page 2 of size 20 with 45 total gives 40 < 45, so more remain; page
            // 3 gives 60, ending paging.
            hasMore.value = p.pageIndex * p.pageSize < p.totalCount
        }.onFailure { e ->
            loadingMore.value = false
            error.value = uiErrorOrThrow(e) ?: unknownErrorText
        }
        // Cleared after success, and before a failure is shown or rethrown, so later triggers are
        // not blocked.
        loadingMore.value = false
    }
}
