/*
 * Deletes one tag application on the server. On success it clears the selection if that row was
 * selected, then reloads the filtered list through reloadTagApplications. On failure it turns the
 * error into a message.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.TagApplicationApi
import alsarix.admin.network.TagApplicationDto

internal suspend fun deleteTagAndReload(
    api: TagApplicationApi,
    stableId: String,
    target: TagApplicationDto,
    selected: MutableState<TagApplicationDto?>,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    pageIndex: MutableState<Int>,
    hasMore: MutableState<Boolean>,
    pageSize: Int,
    statusFilter: MutableState<TagApplicationStatusUi?>,
    operationFilter: MutableState<String>,
    requests: MutableState<List<TagApplicationDto>>,
    unknownErrorText: String,
) {
    // Only the delete call is inside runCatching, so an exception thrown during the reload in
    // onSuccess is not caught here.
    runCatching {
        api.delete(stableId, target.id)
    }.onSuccess {
        // Compares by id rather than by object, so a different instance of the same row still
        // clears the selection.
        if (selected.value?.id == target.id) {
            selected.value = null
        }
        reloadTagApplications(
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
    }.onFailure { e ->
        error.value = uiErrorOrThrow(e) ?: unknownErrorText
    }
}
