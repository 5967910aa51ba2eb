/*
 * Submits the group's selected feeds as a new ration and reports the outcome in a snackbar. The
 * saving flag is cleared before showSnackbar on both paths, because that call suspends until the
 * snackbar is dismissed or times out. onSaved runs only after a successful save, once that
 * snackbar ends.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.CreateGroupRationRequestDto
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupsApi

internal suspend fun saveGroupRation(
    saving: MutableState<Boolean>,
    api: GroupsApi,
    stableId: String,
    group: GroupDto,
    selectedIds: MutableState<Set<String>>,
    snackbar: SnackbarHostState,
    savedMsg: String,
    onSaved: () -> Unit,
) {
    saving.value = true
    runCatching {
        api.createRation(
            stableId = stableId,
            groupId = group.id,
            body =
                CreateGroupRationRequestDto(
                    selectedFeedIds = selectedIds.value.toList(),
                ),
        )
    }.onSuccess {
        saving.value = false
        snackbar.showSnackbar(savedMsg)
        onSaved()
    }.onFailure { e ->
        saving.value = false
        snackbar.showSnackbar(e.message ?: "Σφάλμα")
    }
}
