/*
 * Saves a new average weight by passing newWeight, which may be null, to persistGroupChange as
 * avgWeight, and forwards the group, state holders, API, id, callback and snackbar as given.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupsApi

internal suspend fun persistWeightChange(
    newWeight: Double?,
    group: GroupDto,
    housing: MutableState<String>,
    bcs: MutableState<Int>,
    api: GroupsApi,
    stableId: String,
    onGroupChanged: (GroupDto) -> Unit,
    snackbar: SnackbarHostState,
) = persistGroupChange(group, housing, bcs, api, stableId, onGroupChanged, snackbar, avgWeight = newWeight)
