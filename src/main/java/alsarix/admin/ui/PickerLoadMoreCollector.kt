/*
 * Fetches the next catalog search page for each load-more signal and merges it into the shared
 * item list; the emitted value itself is ignored.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.CatalogFeedDto
import alsarix.admin.network.MyFeedsApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Load more: when more pages exist and nothing is loading, fetches the next catalog page, merges it into
 * [items] by id and recomputes [hasMore] from the page's `pageIndex`, `pageSize` and `totalCount`.
 */
internal class PickerLoadMoreCollector(
    private val scope: CoroutineScope,
    private val hasMore: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val pageIndex: MutableState<Int>,
    private val api: MyFeedsApi,
    private val pageSize: Int,
    private val debouncedSearch: MutableState<String>,
    private val items: MutableState<List<CatalogFeedDto>>,
    private val unknownErr: String,
    private val error: MutableState<String?>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!pickerHasMore(hasMore)) return
        if (pickerLoading(loading)) return
        // The flag is set before the request, so a signal arriving meanwhile returns early.
        setPickerLoading(loading, true)
        val next = pickerPageIndex(pageIndex) + 1
        runCatching {
            // A blank debounced search is passed as null rather than as an empty string.
            val q = pickerDebouncedSearch(debouncedSearch).ifBlank { null }
            api.catalogSearch(next, pageSize, q)
        }.onSuccess { p ->
            setPickerItems(items, (pickerItems(items) + p.items).distinctBy { it.id })
            setPickerPageIndex(pageIndex, next)
            // Example: pageIndex 2, pageSize 20 and totalCount 45 give 40 < 45, so more remains;
            // with totalCount 40 it stops.
            setPickerHasMore(hasMore, p.pageIndex * p.pageSize < p.totalCount)
        }.onFailure { e ->
            setPickerError(error, uiErrorOrThrow(e) ?: unknownErr)
        }
        setPickerLoading(loading, false)
    }
}
