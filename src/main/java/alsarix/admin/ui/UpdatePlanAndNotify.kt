/*
 * Sends the edited name, description and application date of one plan to the API and reports the
 * result in a snackbar.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupPlanDto
import alsarix.admin.network.GroupsApi
import alsarix.admin.network.UpdatePlanRequest

internal suspend fun updatePlanAndNotify(
    api: GroupsApi,
    stableId: String,
    group: GroupDto,
    target: GroupPlanDto,
    name: String,
    description: String,
    applicationDate: String,
    snackbar: SnackbarHostState,
    editingPlan: MutableState<GroupPlanDto?>,
    refreshKey: MutableState<Int>,
    errorGeneric: String,
) {
    runCatching {
        api.updatePlan(stableId, group.id, target.id, UpdatePlanRequest(name, description, applicationDate))
    }.onSuccess {
        // On success editingPlan is cleared and refreshKey bumped before the suspending snackbar;
        // on failure both stay unchanged, so editingPlan keeps its value.
        editingPlan.value = null
        refreshKey.value++
        snackbar.showSnackbar("Το σχέδιο ενημερώθηκε.")
    }.onFailure { snackbar.showSnackbar(it.message ?: errorGeneric) }
}
