/*
 * Issues one delete request and, only on success, signals the change through a shared counter and
 * a callback before confirming.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupMilkingDto
import alsarix.admin.network.GroupsApi

/**
 * Deletes the milking entry [t] from [group]'s history, reporting the
 * outcome only through [snackbar].
 */
suspend fun deleteGroupMilking(
    api: GroupsApi,
    stableId: String,
    group: GroupDto,
    t: GroupMilkingDto,
    onMilkingsChanged: () -> Unit,
    snackbar: SnackbarHostState,
    refreshKey: MutableState<Int>,
    errorGeneric: String
) {
    // Exceptions become a failure result shown as a snackbar, with errorGeneric when they carry no
    // message.
    runCatching { api.deleteMilking(stableId, group.id, t.id) }
        .onSuccess {
            refreshKey.value = refreshKey.value + 1
            onMilkingsChanged()
            // showSnackbar suspends until dismissed, so the state updates run first.
            snackbar.showSnackbar("Η εγγραφή διαγράφηκε.")
        }
        .onFailure { e ->
            snackbar.showSnackbar(e.message ?: errorGeneric)
        }
}
