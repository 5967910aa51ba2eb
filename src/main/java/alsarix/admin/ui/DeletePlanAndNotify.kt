/*
 * Deletes one group plan through the API and reports the result in a snackbar, bumping refreshKey
 * only on success.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupPlanDto
import alsarix.admin.network.GroupsApi

internal suspend fun deletePlanAndNotify(
    api: GroupsApi,
    stableId: String,
    group: GroupDto,
    t: GroupPlanDto,
    snackbar: SnackbarHostState,
    refreshKey: MutableState<Int>,
    errorGeneric: String,
) {
    // refreshKey rises before showSnackbar, which suspends until the message is dismissed, so the
    // snackbar never delays it.
    runCatching { api.deletePlan(stableId, group.id, t.id) }
        .onSuccess { refreshKey.value++; snackbar.showSnackbar("Το σχέδιο διαγράφηκε.") }
        .onFailure { snackbar.showSnackbar(it.message ?: errorGeneric) }
}
