/*
 * Deletes a group on the server and mirrors the result in UI state. On failure only loadError is
 * set, with unknownErr as fallback, so the confirm dialog stays open.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupsApi

suspend fun deleteGroup(
    api: GroupsApi,
    stableId: String,
    target: GroupDto,
    groups: MutableState<List<GroupDto>>,
    openedGroup: MutableState<GroupDto?>,
    deleteConfirm: MutableState<GroupDto?>,
    unknownErr: String,
    loadError: MutableState<String?>,
) {
    runCatching {
        api.delete(stableId, target.id)
    }.onSuccess {
        // Filters by id, dropping every entry that has target's id.
        groups.value = groups.value.filter { g -> g.id != target.id }
        if (openedGroup.value?.id == target.id) {
            openedGroup.value = null
        }
        deleteConfirm.value = null
    }.onFailure { e ->
        loadError.value =
            e.uiErrorOrThrow() ?: unknownErr
    }
}
