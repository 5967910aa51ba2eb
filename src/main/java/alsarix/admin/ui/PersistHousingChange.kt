/*
 * Saves a new housing choice by passing the option's serverName to persistGroupChange as its
 * housing argument, and forwards the group, state holders, API, id, callback and snackbar as
 * given.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupsApi

internal suspend fun persistHousingChange(
    opt: HousingOption,
    group: GroupDto,
    housing: MutableState<String>,
    bcs: MutableState<Int>,
    api: GroupsApi,
    stableId: String,
    onGroupChanged: (GroupDto) -> Unit,
    snackbar: SnackbarHostState,
) = persistGroupChange(group, housing, bcs, api, stableId, onGroupChanged, snackbar, housing = opt.serverName)
