package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.GroupAnimalCountChangeDto
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupsApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Deletes one count-timeline entry: awaits the delete then refetches the group; a failed
 *  refetch is ignored and only the snackbar signals the deletion. `errorGeneric` is the
 *  fallback message when the failure carries none. */
internal suspend fun deleteAnimalCountChange(
    scope: CoroutineScope,
    api: GroupsApi,
    stableId: String,
    group: GroupDto,
    t: GroupAnimalCountChangeDto,
    onGroupChanged: (GroupDto) -> Unit,
    snackbar: SnackbarHostState,
    refreshKey: MutableState<Int>,
    errorGeneric: String,
) {
    // Launches and returns at once; the delete result is only reported through the snackbar.
    scope.launch {
        // The refetch only runs after this call succeeds, so a failed delete never touches group
        // state.
        runCatching { api.deleteAnimalCountChange(stableId, group.id, t.id) }
            .onSuccess {
                // A failed refetch is swallowed, but refreshKey still bumps so the list reloads
                // anyway.
                runCatching { api.get(stableId, group.id) }.onSuccess(onGroupChanged)
                refreshKey.value++
                snackbar.showSnackbar("Η εγγραφή διαγράφηκε.")
            }
            .onFailure { e -> snackbar.showSnackbar(e.message ?: errorGeneric) }
    }
}
