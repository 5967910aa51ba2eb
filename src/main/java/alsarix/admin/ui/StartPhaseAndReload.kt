/*
 * Starts a new phase for one group using the chosen type, the dates and the milking flag. On
 * success it closes the start dialog and reloads the phases with a group refetch. On failure it
 * stores a UI error, or unknownErr when no message is produced.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupPhaseDto
import alsarix.admin.network.GroupsApi
import alsarix.admin.network.StartPhaseRequest

internal suspend fun startPhaseAndReload(
    api: GroupsApi,
    stableId: String,
    group: GroupDto,
    type: GroupPhaseUi,
    startDate: String,
    expectedEnd: String,
    isBeingMilked: Boolean,
    showStart: MutableState<Boolean>,
    phases: MutableState<List<GroupPhaseDto>>,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    unknownErr: String,
    onGroupChanged: (GroupDto) -> Unit,
) {
    runCatching {
        api.startPhase(
            stableId,
            group.id,
            StartPhaseRequest(type.serverName, startDate, expectedEnd, isBeingMilked),
        )
    }.onSuccess {
        showStart.value = false
        reload(phases, loading, error, api, stableId, group, unknownErr, onGroupChanged, refetchGroup = true)
    }.onFailure { e ->
        error.value = e.uiErrorOrThrow() ?: unknownErr
    }
}
