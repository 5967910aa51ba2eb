package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.TagApplicationApi
import alsarix.admin.network.TagApplicationDto

/**
 * Passes every argument to reloadTagApplications unchanged; the states given here are the same ones the page
 * collector reads, so a reload and paging share loading, page index and filters.
 */
internal suspend fun reloadTagApplicationsAction(
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    pageIndex: MutableState<Int>,
    hasMore: MutableState<Boolean>,
    api: TagApplicationApi,
    stableId: String,
    pageSize: Int,
    statusFilter: MutableState<TagApplicationStatusUi?>,
    operationFilter: MutableState<String>,
    requests: MutableState<List<TagApplicationDto>>,
    unknownErrorText: String,
) = reloadTagApplications(
    loading = loading,
    error = error,
    pageIndex = pageIndex,
    hasMore = hasMore,
    api = api,
    stableId = stableId,
    pageSize = pageSize,
    statusFilter = statusFilter,
    operationFilter = operationFilter,
    requests = requests,
    unknownErrorText = unknownErrorText,
)
