/*
 * Sends an update for one phase of a group, built from the edited fields. On success it clears the
 * editing state and reloads the phase list with bumpRefresh set; on failure it writes a message
 * into error.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupPhaseDto
import alsarix.admin.network.GroupsApi
import alsarix.admin.network.UpdatePhaseRequest

internal suspend fun savePhase(
    api: GroupsApi,
    stableId: String,
    group: GroupDto,
    phase: GroupPhaseDto,
    phaseType: GroupPhaseUi,
    startDate: String?,
    endDate: String?,
    expectedEnd: String?,
    isBeingMilked: Boolean,
    editing: MutableState<GroupPhaseDto?>,
    phases: MutableState<List<GroupPhaseDto>>,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    unknownErr: String,
    onGroupChanged: (GroupDto) -> Unit,
) {
    // The request is built inside runCatching, so an exception there is reported the same way as a
    // failed call.
    val updated = runCatching {
        val body = UpdatePhaseRequest(
            phaseType = phaseType.serverName,
            startDate = startDate,
            endDate = endDate,
            expectedEndDate = expectedEnd,
            isBeingMilked = isBeingMilked,
        )
        api.updatePhase(stableId, group.id, phase.id, body)
    }
    updated.onSuccess {
        // Clearing editing ends the edit of this phase before the list reloads.
        editing.value = null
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
    updated.onFailure { e -> error.value = uiErrorOrThrow(e) ?: unknownErr }
}
