package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.TagApplicationApi
import alsarix.admin.network.TagApplicationDto

internal suspend fun reloadTagApplicationsFromTop(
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
) {
    // This is a full reload through reloadTagApplications with the current status and operation filters.
    // scrollFirst is true, so the list is asked to scroll back to the top.
    reloadTagApplications(
        loading, error, pageIndex, hasMore,
        api, stableId, pageSize, statusFilter, operationFilter, requests, unknownErrorText, scrollFirst = true,
    )
}
