/*
 * Deletes one action of a group through the API, then reports the result in a snackbar; only a
 * successful delete increments refreshKey.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.GroupActionDto
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupsApi

internal suspend fun deleteActionAndNotify(
    api: GroupsApi,
    stableId: String,
    group: GroupDto,
    t: GroupActionDto,
    snackbar: SnackbarHostState,
    refreshKey: MutableState<Int>,
    errorGeneric: String,
) {
    // A thrown error shows its message, or errorGeneric when the message is null.
    runCatching { api.deleteAction(stableId, group.id, t.id) }
        .onSuccess { refreshKey.value++; snackbar.showSnackbar("Διαγράφηκε.") }
        .onFailure { snackbar.showSnackbar(it.message ?: errorGeneric) }
}
