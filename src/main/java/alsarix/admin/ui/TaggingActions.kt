package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.OperationDto
import alsarix.admin.network.TagApplicationApi
import alsarix.admin.network.TagApplicationDto
import alsarix.admin.network.TagApplicationReplacementDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Loads the first page of the stable's tag applications with the current filters. With
 * [scrollFirst] the shown rows are dropped first, so the list starts again from its top.
 */
internal suspend fun reloadTagApplications(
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
    scrollFirst: Boolean = false,
) {
    if (scrollFirst) requests.value = emptyList()
    loading.value = true
    error.value = null
    runCatching { api.list(stableId, 1, pageSize, statusFilter.value?.serverName, operationFilter.value) }
        .onSuccess { p ->
            requests.value = p.items
            pageIndex.value = 1
            hasMore.value = p.pageIndex * p.pageSize < p.totalCount
        }
        .onFailure { error.value = it.uiErrorOrThrow() ?: unknownErrorText }
    loading.value = false
}

/** Fetches the application again and hands it to [onRequestChanged]; a failure goes to [actionError]. */
internal suspend fun refresh(
    api: TagApplicationApi,
    stableId: String,
    request: TagApplicationDto,
    onRequestChanged: (TagApplicationDto) -> Unit,
    unknownErr: String,
    actionError: MutableState<String?>,
) {
    runCatching { api.get(stableId, request.id) }
        .onSuccess(onRequestChanged)
        .onFailure { actionError.value = it.uiErrorOrThrow() ?: unknownErr }
}

/** Opens the replacement editor on [replacement]. */
internal class ReplacementsTabEditAction(
    private val replacement: TagApplicationReplacementDto,
    private val editing: MutableState<TagApplicationReplacementDto?>,
) : () -> Unit {
    override fun invoke() {
        editing.value = replacement
    }
}

/** Removes [replacement] from the application, marking its row busy meanwhile, then refreshes. */
internal class ReplacementsTabRemoveAction(
    private val replacement: TagApplicationReplacementDto,
    private val scope: CoroutineScope,
    private val busyId: MutableState<String?>,
    private val api: TagApplicationApi,
    private val stableId: String,
    private val request: TagApplicationDto,
    private val onRefresh: () -> Unit,
    private val unknownErr: String,
    private val actionError: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            busyId.value = replacement.id
            runCatching { api.removeReplacement(stableId, request.id, replacement.id) }
                .onSuccess { onRefresh() }
                .onFailure { actionError.value = it.uiErrorOrThrow() ?: unknownErr }
            busyId.value = null
        }
    }
}

/** "lastName firstName (breederCode)", without the parentheses when there is no code. */
internal fun tagOperationLabel(op: OperationDto): String = buildString {
    append("${op.lastName} ${op.firstName}".trim())
    op.breederCode?.takeIf { it.isNotBlank() }?.let { append(" ($it)") }
}
