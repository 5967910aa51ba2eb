package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.AnimalSortBy
import alsarix.admin.network.AnimalsApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Loads the next page of a stable's animals each time a true value is collected, using the current
 * filters, search and sort.
 */
internal class LoadMoreCollector(
    private val scope: CoroutineScope,
    private val hasMore: MutableState<Boolean>,
    private val loadingMore: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val pageIndex: MutableState<Int>,
    private val api: AnimalsApi,
    private val stableId: String,
    private val pageSize: Int,
    private val selectedOperationId: MutableState<String?>,
    private val statusFilter: MutableState<StatusFilter>,
    private val debouncedSearch: MutableState<String>,
    private val sortBy: MutableState<AnimalSortBy>,
    private val sortDescending: MutableState<Boolean>,
    private val items: MutableState<List<AnimalDto>>,
    private val totalCount: MutableState<Int>,
    private val error: MutableState<String?>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val hasMoreItems = hasMore.value
        val isLoadingMore = loadingMore.value
        val isLoading = loading.value
        // Skips on a false trigger, and when the list is exhausted or a load is running, so repeated
        // triggers never fetch the same page twice.
        if (!value || !hasMoreItems || isLoadingMore || isLoading) return
        loadingMore.value = true
        // Page index advances only on success, so a failed load retries the same page.
        val nextPage = pageIndex.value + 1
        scope.runCatching {
            api.listByStable(
                stableId,
                nextPage,
                pageSize,
                selectedOperationId.value,
                statusFilter.value.toIsRemoved(),
                debouncedSearch.value.takeIf { it.isNotBlank() },
                sortBy.value,
                sortDescending.value
            )
        }.onSuccess {
            // Appended page may overlap already loaded rows, so the merged list is de-duplicated by id.
            items.value = (items.value + it.items).distinctBy { animal -> animal.id }
            pageIndex.value = nextPage
            totalCount.value = it.totalCount
            // Example: page 2 of size 20 covers 40 rows; with 45 in total, more remain.
            hasMore.value = it.pageIndex * it.pageSize < it.totalCount
        }.onFailure { loadingMore.value = false; error.value = it.uiErrorOrThrow() }
        // Cleared after success, and before a failure is shown or rethrown, so a later trigger can
        // load again.
        loadingMore.value = false
    }
}
