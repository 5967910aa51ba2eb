/*
 * Loads one more page of variations each time a Boolean arrives, unless a load is already running
 * or no pages remain. It asks for the page after pageIndex with the current filters, appends the
 * new items with duplicates removed by id, then moves pageIndex on and works out hasMore again.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class VariationsTabPageCollector(
    private val scope: CoroutineScope,
    private val hasMore: MutableState<Boolean>,
    private val loadingMore: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val pageIndex: MutableState<Int>,
    private val api: VariationApi,
    private val stableId: String,
    private val pageSize: Int,
    private val typeFilter: MutableState<VariationType?>,
    private val statusFilter: MutableState<VariationStatus?>,
    private val additionSubFilter: MutableState<AdditionSubType?>,
    private val removalSubFilter: MutableState<RemovalSubType?>,
    private val variations: MutableState<List<VariationDto>>,
    private val unknownErrorText: String,
    private val error: MutableState<String?>,
) : FlowCollector<Boolean> {
    /**
     * The value is ignored; every emission that gets past the guard asks for exactly one page.
     */
    override suspend fun emit(value: Boolean) {
        val shouldLoadMore = hasMore.value && !loadingMore.value && !loading.value
        if (!shouldLoadMore) return
        // Set before the suspending call, so a trigger that arrives during the fetch fails the
        // guard above.
        loadingMore.value = true
        // pageIndex moves on only after success, so a failed page is asked for again with the same
        // index next time.
        val nextPage = pageIndex.value + 1
        scope.runCatching {
            api.list(
                stableId = stableId,
                pageIndex = nextPage,
                pageSize = pageSize,
                status = statusFilter.value?.serverName,
                type = typeFilter.value?.serverName,
                additionType = additionSubFilter.value?.serverName,
                removalType = removalSubFilter.value?.serverName,
            )
        }
            .onSuccess { page ->
                // Append the next page, dropping items already shown
                variations.value = (variations.value + page.items).distinctBy { it.id }
                pageIndex.value = nextPage
                // With pageIndex 3, pageSize 20 and totalCount 65, 60 < 65 keeps hasMore true;
                // with totalCount 60 it turns false.
                hasMore.value = page.pageIndex * page.pageSize < page.totalCount
            }
            .onFailure { err -> loadingMore.value = false; error.value = err.uiErrorOrThrow() ?: unknownErrorText }
        // Cleared after success, and before a failure is shown or rethrown, so later triggers can
        // load again.
        loadingMore.value = false
    }
}
