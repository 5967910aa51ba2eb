/*
 * Asks the server to change one group's phase. If the call returns without throwing, it closes the
 * change dialog and reloads the phases with a group refetch. If the call fails, it writes a UI
 * message into the error state, or unknownErr when no message is produced.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.ChangePhaseRequest
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupPhaseDto
import alsarix.admin.network.GroupsApi

internal suspend fun changePhaseAndReload(
    api: GroupsApi,
    stableId: String,
    group: GroupDto,
    req: ChangePhaseRequest,
    showChange: MutableState<Boolean>,
    phases: MutableState<List<GroupPhaseDto>>,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    unknownErr: String,
    onGroupChanged: (GroupDto) -> Unit,
) {
    runCatching { api.changePhase(stableId, group.id, req) }
        .onSuccess {
            // The dialog flag is cleared before reload is called, so it is already false while the
            // reload runs.
            showChange.value = false
            reload(phases, loading, error, api, stableId, group, unknownErr, onGroupChanged, refetchGroup = true)
        }
        .onFailure { e -> error.value = e.uiErrorOrThrow() ?: unknownErr }
}
