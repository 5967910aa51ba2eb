/*
 * Reacts to each signal by fetching and merging one more page of sessions, ignoring the value. The
 * list, total, page index and loading flags are shared MutableState.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.MilkRecordingApi
import alsarix.admin.network.MilkSessionSummaryDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

// Appends the next page of sessions, dropping entries whose id is already listed.
internal class MilkRecordingTabLoadCollector(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val loadingMore: MutableState<Boolean>,
    private val sessions: MutableState<List<MilkSessionSummaryDto>>,
    private val total: MutableState<Int>,
    private val pageIndex: MutableState<Int>,
    private val api: MilkRecordingApi,
    private val stableId: String,
    private val pageSize: Int,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Skips while any load is running, so page requests don't overlap.
        if (loading.value || loadingMore.value) return
        // Stops once everything is listed, for example when 40 of 40 sessions are loaded.
        if (sessions.value.size >= total.value) return
        loadingMore.value = true
        val next = pageIndex.value + 1
        val result = scope.runCatching { api.listSessions(stableId, next, pageSize) }
        result.onSuccess { p ->
            val merged = (sessions.value + p.items).distinctBy { it.id }
            sessions.value = merged
            total.value = p.totalCount
            // Advanced only on success, so a failed page is requested again next time.
            pageIndex.value = next
        }
        // Cleared even after a failure, which leaves the list, total and page unchanged.
        loadingMore.value = false
    }
}
