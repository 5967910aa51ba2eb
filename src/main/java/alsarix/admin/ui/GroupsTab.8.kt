package alsarix.admin.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import alsarix.admin.network.ApiClient
import alsarix.admin.network.CreateGroupRequest
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupsApi
import alsarix.admin.network.UpdateGroupRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Horizontal slide transform between the Groups list and the detail pane.
 *
 * The outgoing pane slides out to the left over 200 ms; the incoming pane slides in
 * from the left over 250 ms after a 170 ms delay.
 */
private fun AnimatedContentTransitionScope<*>.tabTransition(): ContentTransform =
    slideInHorizontally(animationSpec = tween(250, delayMillis = 170)) { fullWidth ->
        -fullWidth
    } togetherWith slideOutHorizontally(animationSpec = tween(200)) { fullWidth ->
        -fullWidth
    }

/**
 * Content of one animated slot: the detail pane when the group for [slotId] is selected
 * (or was last selected), otherwise the list pane.
 */
@Composable
private fun AnimatedContentScope.GroupsTabSlot(
    selected: GroupDto?,
    apiClient: ApiClient,
    api: GroupsApi,
    stableId: String,
    detailMaximized: MutableState<Boolean>,
    openedGroup: MutableState<GroupDto?>,
    groups: MutableState<List<GroupDto>>,
    showCreate: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    loadError: MutableState<String?>,
    editing: MutableState<GroupDto?>,
    deleteConfirm: MutableState<GroupDto?>,
    slotId: String,
) {
    // Keeps the last selected group whose id matches this slot.
    val latchedGroup = remember { mutableStateOf(selected?.takeIf { it.id == slotId }) }
    // Only a selection of this slot's own group updates the latch, so when the selection moves
    // away the outgoing slot keeps showing its detail pane while it slides out instead of
    // switching to the list mid-animation.
    if (selected?.id == slotId) {
        latchedGroup.value = selected
    }
    // Null only when this slot's group has never been selected, in which case the list pane is
    // shown.
    val currentGroup = latchedGroup.value?.takeIf { it.id == slotId }
    if (currentGroup != null) {
        GroupsTabDetailPane(
            apiClient = apiClient,
            api = api,
            stableId = stableId,
            detailMaximized = detailMaximized,
            selectedGroup = selected,
            openedGroup = openedGroup,
            groups = groups,
            showBack = true,
        )
    } else {
        GroupsTabListPane(
            openedGroup = openedGroup,
            showCreate = showCreate,
            selectedGroup = selected,
            groups = groups,
            loading = loading,
            loadError = loadError,
            editing = editing,
            deleteConfirm = deleteConfirm,
        )
    }
}

private fun createGroupRequested(
    scope: CoroutineScope,
    api: GroupsApi,
    stableId: String,
    unknownErr: String,
    groups: MutableState<List<GroupDto>>,
    showCreate: MutableState<Boolean>,
    loadError: MutableState<String?>,
    req: CreateGroupRequest,
) {
    // The list is read after the call returns, so groups added meanwhile are kept. On failure the
    // create dialog stays open and the error falls back to unknownErr when the exception has no
    // message.
    scope.launch {
        runCatching {
            api.create(stableId, req)
        }.fold(
            onSuccess = { created ->
                groups.value = groups.value + created
                showCreate.value = false
            },
            onFailure = { e -> loadError.value = e.message ?: unknownErr },
        )
    }
}

@Suppress("UNUSED_PARAMETER")
private fun createGroupDismissed(request: CreateGroupRequest) {
    // No-op: the request is ignored.
}

private fun updateGroupRequested(
    scope: CoroutineScope,
    api: GroupsApi,
    stableId: String,
    current: GroupDto,
    unknownErr: String,
    groups: MutableState<List<GroupDto>>,
    editing: MutableState<GroupDto?>,
    loadError: MutableState<String?>,
    req: UpdateGroupRequest,
) {
    // Replaces the entry with the same id; if none matches, the list is unchanged. On failure
    // editing stays set, so the edit form remains open.
    scope.launch {
        runCatching {
            api.update(stableId, current.id, req)
        }.fold(
            onSuccess = { updated ->
                groups.value = groups.value.map { if (it.id == updated.id) updated else it }
                editing.value = null
            },
            onFailure = { e -> loadError.value = e.message ?: unknownErr },
        )
    }
}

@Composable
private fun DeleteAction(
    scope: CoroutineScope,
    api: GroupsApi,
    stableId: String,
    unknownErr: String,
    groups: MutableState<List<GroupDto>>,
    openedGroup: MutableState<GroupDto?>,
    deleteConfirm: MutableState<GroupDto?>,
    loadError: MutableState<String?>,
    target: GroupDto,
) {
    // The lambda is recreated only when one of the keys changes. The state values are read at
    // click time, so the latest list is filtered.
    TextButton(
        onClick = androidx.compose.runtime.remember(scope, api, stableId, target, unknownErr) {
            {
                scope.launch {
                    runCatching {
                        api.archive(stableId, target.id)
                    }.fold(
                        onSuccess = {
                            groups.value = groups.value.filter { it.id != target.id }
                            if (openedGroup.value?.id == target.id) {
                                openedGroup.value = null
                            }
                            deleteConfirm.value = null
                        },
                        onFailure = { e -> loadError.value = e.message ?: unknownErr },
                    )
                }
            }
        },
        colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error),
    ) { Text("Delete") }
}

@Composable
private fun CancelAction(deleteConfirm: MutableState<GroupDto?>) {
    TextButton(onClick = androidx.compose.runtime.remember {
        {
            setDeleteConfirm(deleteConfirm, null)
        }
    }) { Text("Cancel") }
}
