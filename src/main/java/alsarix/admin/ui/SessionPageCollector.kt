/*
 * Pages a session list kept in Compose state. Each emission, whatever its value, may fetch one
 * more page through WeighingApi and update the shared list, total and page index.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import alsarix.admin.network.WeighingApi
import alsarix.admin.network.WeighingSummaryDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

// Loads the next page of sessions and appends it, dropping entries with duplicate ids.
internal class SessionPageCollector(
    private val scope: CoroutineScope,
    private val loadingDelegate: MutableState<Boolean>,
    private val loadingMoreDelegate: MutableState<Boolean>,
    private val sessionsDelegate: MutableState<List<WeighingSummaryDto>>,
    private val totalDelegate: MutableState<Int>,
    private val pageIndexDelegate: MutableState<Int>,
    private val api: WeighingApi,
    private val stableId: String,
    private val pageSize: Int,
) : FlowCollector<Boolean> {
    /**
     * Only read here: a running full load blocks paging.
     */
    private val loading by loadingDelegate
    private var loadingMore by loadingMoreDelegate
    private var sessions by sessionsDelegate
    private var total by totalDelegate
    private var pageIndex by pageIndexDelegate

    override suspend fun emit(value: Boolean) {
        // Example: 20 of 40 sessions held fetches the next page; 40 of 40 does nothing.
        if (!loading && !loadingMore && sessions.size < total) {
            loadingMore = true
            val nextPage = pageIndex + 1
            // On failure nothing is updated and pageIndex stays, so the next emission asks for the
            // same page again.
            scope.runCatching { api.listSessions(stableId, nextPage, pageSize) }
                .onSuccess { page ->
                    sessions = (sessions + page.items).distinctBy { it.id }
                    total = page.totalCount
                    pageIndex = nextPage
                }
            // Cleared after success or failure, so later emissions can page again.
            loadingMore = false
        }
    }
}
