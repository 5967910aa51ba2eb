/*
 * Sends the edit for the current group, swaps the returned row into the list by id and re-sorts it
 * case-insensitively by name, then clears editing; on failure only the load error is set.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupsApi
import alsarix.admin.network.UpdateGroupRequest

/** Replaces the edited row and closes the dialog, or surfaces load error. */
internal suspend fun updateGroup(
    api: GroupsApi,
    stableId: String,
    current: GroupDto,
    req: UpdateGroupRequest,
    groups: MutableState<List<GroupDto>>,
    editing: MutableState<GroupDto?>,
    unknownErr: String,
    loadError: MutableState<String?>,
) {
    // If no listed row has the returned id, the result is not added and only the re-sort applies.
    runCatching { api.update(stableId, current.id, req) }
        .onSuccess { updated ->
            groups.value =
                groups.value.map { if (it.id == updated.id) updated else it }.sortedBy { it.name.lowercase() }
            // Editing is cleared only on success, so a failed update leaves it set.
            editing.value = null
        }
        .onFailure { loadError.value = it.uiErrorOrThrow() ?: unknownErr }
}
