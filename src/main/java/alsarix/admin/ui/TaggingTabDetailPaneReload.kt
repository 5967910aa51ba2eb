package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.TagApplicationApi
import alsarix.admin.network.TagApplicationDto

internal suspend fun reloadTaggingDetailPane(
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    nextPage: MutableState<Int>,
    endReached: MutableState<Boolean>,
    api: TagApplicationApi,
    stableId: String,
    pageSize: Int,
    status: MutableState<TagApplicationStatusUi?>,
    search: MutableState<String>,
    rows: MutableState<List<TagApplicationDto>>,
    unknownErrorText: String,
) {
    // This is a full reload through reloadTagApplications with the current status and search.
    // scrollFirst is true, so the list is asked to scroll back to the top.
    reloadTagApplications(
        loading, error, nextPage, endReached,
        api, stableId, pageSize, status, search, rows, unknownErrorText, scrollFirst = true,
    )
}
