package alsarix.admin.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import alsarix.admin.network.PaginatedDto
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Renders a LazyColumn of items that are fetched in pages as the user
 * scrolls.
 *
 * - Initial page size is [pageSize]. The composable fires `fetchPage(1, pageSize)`
 *   on first composition and again whenever [searchKey] changes.
 * - When the LazyColumn has scrolled within 5 items of the end AND
 *   `items.size < totalCount`, the next page is fetched and appended.
 * - An inline loading item is rendered while a page is in flight.
 * - [fetchPage] returns the page's items together with the total row count.
 */
@Composable
fun <T> PagedCatalogList(
    searchKey: String,
    fetchPage: suspend (page: Int, pageSize: Int) -> PaginatedDto<T>,
    itemKey: (T) -> Any,
    emptyIcon: ImageVector,
    emptyTitle: String,
    emptySubtitle: String,
    totalLabel: (totalCount: Int) -> String,
    onError: (Throwable) -> Unit,
    modifier: Modifier = Modifier,
    pageSize: Int = 50,
    itemContent: @Composable (T) -> Unit,
) {
    val items = remember { mutableStateOf<List<T>>(emptyList()) }
    val pageIndex = remember { mutableStateOf(1) }
    val totalCount = remember { mutableStateOf(0) }
    val isLoading = remember { mutableStateOf(true) }
    val isLoadingMore = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()

    val hasMore = items.value.size < totalCount.value

    // Reset everything and fetch the first page. Runs on first
    // composition and whenever the filter key changes.
    LaunchedEffect(searchKey) {
        isLoading.value = true
        // Old results are cleared before the fetch so they never show under the new key. If the
        // fetch fails, the list stays empty with a total of 0, which leads to the empty state.
        items.value = emptyList()
        pageIndex.value = 1
        totalCount.value = 0
        try {
            val page = fetchPage(1, pageSize)
            items.value = page.items
            totalCount.value = page.totalCount
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            onError(e)
        }
        // Cleared after both success and failure, so a failed first page falls through to the
        // empty state instead of an endless spinner. A load cancelled by a new key leaves the flag
        // to the new load.
        isLoading.value = false
    }

    // True when the LazyColumn is within 5 items of the end and more
    // rows are known to exist.
    val shouldLoadMore by remember {
        derivedStateOf {
            val visible = listState.layoutInfo.visibleItemsInfo
            val lastVisibleIndex = visible.lastOrNull()?.index ?: -1
            val totalItems = listState.layoutInfo.totalItemsCount
            totalItems > 0 && lastVisibleIndex >= totalItems - 5 && hasMore && !isLoading.value && !isLoadingMore.value
        }
    }

    // Keyed on searchKey so a new search restarts collection against the fresh list. The triple
    // includes items.size, so an appended page re-emits even when the scroll position hasn't
    // moved. distinctUntilChanged drops layout passes that change none of the three values.
    LaunchedEffect(listState, searchKey) {
        snapshotFlow {
            val visible = listState.layoutInfo.visibleItemsInfo
            val lastVisibleIndex = visible.lastOrNull()?.index ?: -1
            val totalItems = listState.layoutInfo.totalItemsCount
            Triple(lastVisibleIndex, totalItems, items.value.size)
        }.distinctUntilChanged().collect { (last, total, _) ->
            if (last >= total - 5 && items.value.size < totalCount.value && !isLoadingMore.value) {
                // pageIndex advances only after a successful fetch. After a failure, the next
                // qualifying emission requests the same page again.
                val nextPage = pageIndex.value + 1
                isLoadingMore.value = true
                try {
                    val page = fetchPage(nextPage, pageSize)
                    items.value = items.value + page.items
                    pageIndex.value = nextPage
                    // The total is taken again from every page, so hasMore follows the server's
                    // latest count.
                    totalCount.value = page.totalCount
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    onError(e)
                } finally {
                    isLoadingMore.value = false
                }
            }
        }
    }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Top-anchored loading bar. Doesn't block scrolling.
        if (isLoadingMore.value) {
            LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth().align(Alignment.TopCenter),
            )
        }

        // The full-screen spinner shows only while nothing is listed yet.
        if (isLoading.value && items.value.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                AmsLoadingIndicator()
            }
        } else if (!isLoading.value && items.value.isEmpty()) {
            EmptyCatalogState(
                icon = emptyIcon,
                title = emptyTitle,
                subtitle = emptySubtitle,
            )
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 88.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Total-count header above the list.
                item(key = "__total__") {
                    // The header reads the current total, which can change as later pages arrive.
                    Text(
                        text = totalLabel(totalCount.value),
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(vertical = 4.dp),
                    )
                }
                // Stable keys from itemKey keep row state and scroll position when pages are
                // appended. Duplicate keys across pages would throw.
                itemsIndexed(
                    items = items.value,
                    key = { _, item -> itemKey(item) },
                ) { _, item ->
                    itemContent(item)
                }
                // This row raises totalItemsCount by one while a page is in flight.
                if (isLoadingMore.value) {
                    item(key = "__loading_more__") {
                        LoadingMoreItem()
                    }
                }
            }
        }
    }
}
