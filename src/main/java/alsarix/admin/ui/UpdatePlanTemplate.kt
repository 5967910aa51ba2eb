/*
 * Sends edits for an existing template, addressed by target.id, using the same flow as creation: a
 * failure becomes a snackbar message, and success clears the editing selection and bumps the
 * refresh counter.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.CreateOrUpdatePlanTemplateActionDto
import alsarix.admin.network.PlanTemplateDto
import alsarix.admin.network.PlanTemplatesApi
import alsarix.admin.network.UpdatePlanTemplateRequest

internal suspend fun updatePlanTemplate(
    api: PlanTemplatesApi,
    target: PlanTemplateDto,
    name: String,
    description: String,
    actions: List<CreateOrUpdatePlanTemplateActionDto>,
    snackbar: SnackbarHostState,
    updatedMsg: String,
    editing: MutableState<PlanTemplateDto?>,
    refreshKey: MutableState<Int>,
    errorGeneric: String,
) {
    runCatching {
        api.update(
            id = target.id,
            request = UpdatePlanTemplateRequest(
                name = name,
                description = description,
                actions = actions,
            ),
        )
    }.onSuccess {
        // Clearing editing drops the selection that PlanTemplateEditAction set; this and the
        // refreshKey bump come first because showSnackbar suspends until it is dismissed.
        editing.value = null
        refreshKey.value += 1
        snackbar.showSnackbar(updatedMsg)
    }.onFailure {
        snackbar.showSnackbar(it.message ?: errorGeneric)
    }
}
