/*
 * Deletes one phase of a group through the API. On success it clears the delete confirmation and
 * reloads the phase list with bumpRefresh set; on failure it writes a message into error.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupPhaseDto
import alsarix.admin.network.GroupsApi

internal suspend fun deletePhase(
    api: GroupsApi,
    stableId: String,
    group: GroupDto,
    target: GroupPhaseDto,
    deleteConfirm: MutableState<GroupPhaseDto?>,
    phases: MutableState<List<GroupPhaseDto>>,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    unknownErr: String,
    onGroupChanged: (GroupDto) -> Unit,
) {
    val deleted = runCatching { api.deletePhase(stableId, group.id, target.id) }
    deleted.onSuccess {
        // Clearing the confirmation first means no phase is still marked for deletion while the
        // list reloads.
        deleteConfirm.value = null
        reload(
            phases = phases,
            loading = loading,
            error = error,
            api = api,
            stableId = stableId,
            group = group,
            fallbackError = unknownErr,
            onGroupChanged = onGroupChanged,
            bumpRefresh = true,
        )
    }
    // When uiErrorOrThrow returns null, the unknownErr text is shown instead.
    deleted.onFailure { e -> error.value = uiErrorOrThrow(e) ?: unknownErr }
}
