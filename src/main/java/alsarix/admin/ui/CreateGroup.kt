package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.CreateGroupRequest
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupsApi

/** Adds a created group, keeping the list sorted by name, and closes the dialog, or surfaces load error. */
internal suspend fun createGroup(
    api: GroupsApi,
    stableId: String,
    req: CreateGroupRequest,
    groups: MutableState<List<GroupDto>>,
    showCreate: MutableState<Boolean>,
    unknownErr: String,
    loadError: MutableState<String?>,
) {
    // Any failure, including unknown ones, keeps the dialog open so the user can retry;
    // uiErrorOrThrow may rethrow instead of yielding text.
    runCatching { api.create(stableId, req) }
        .onSuccess { created ->
            groups.value = (groups.value + created).sortedBy { it.name.lowercase() }
            // Runs only after the group is added, so the dialog never closes on a failed create.
            showCreate.value = false
        }
        .onFailure { loadError.value = it.uiErrorOrThrow() ?: unknownErr }
}
