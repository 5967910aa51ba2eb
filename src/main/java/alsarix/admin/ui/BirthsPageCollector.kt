/*
 * Acts as a flow collector that ignores each emitted value: every emission may fetch one page into
 * Compose state shared with its owner, with loadingMore as the busy flag and pageIndex as the last
 * loaded page.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.BirthRegistrationApi
import alsarix.admin.network.BirthRegistrationSummaryDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Loads the next page of birth registrations and appends it, deduplicated by id,
 * unless a load is already running or every item has been loaded.
 */
internal class BirthsPageCollector(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val loadingMore: MutableState<Boolean>,
    private val items: MutableState<List<BirthRegistrationSummaryDto>>,
    private val total: MutableState<Int>,
    private val pageIndex: MutableState<Int>,
    private val regApi: BirthRegistrationApi,
    private val stableId: String,
    private val pageSize: Int,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (loading.value || loadingMore.value) return
        // With total still 0, as before any load sets it, this returns at once even for an empty
        // list.
        if (items.value.size >= total.value) return
        loadingMore.value = true
        val next = pageIndex.value + 1
        // On failure, items, total and pageIndex stay unchanged, so a later emission retries the
        // same page number.
        runCatching { regApi.list(stableId, next, pageSize) }
            .onSuccess { p ->
                items.value = (items.value + p.items).distinctBy { it.id }
                total.value = p.totalCount
                pageIndex.value = next
            }
        loadingMore.value = false
    }
}
