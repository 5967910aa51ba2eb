/*
 * Submits a new plan template through the API and reports the outcome through Compose state and a
 * snackbar; any exception from the call is caught and shown rather than thrown.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.CreateOrUpdatePlanTemplateActionDto
import alsarix.admin.network.CreatePlanTemplateRequest
import alsarix.admin.network.PlanTemplatesApi

internal suspend fun createPlanTemplate(
    api: PlanTemplatesApi,
    name: String,
    description: String,
    isSystem: Boolean,
    actions: List<CreateOrUpdatePlanTemplateActionDto>,
    ownerUserIdOverride: String?,
    snackbar: SnackbarHostState,
    createdMsg: String,
    showCreate: MutableState<Boolean>,
    refreshKey: MutableState<Int>,
    errorGeneric: String,
) {
    runCatching {
        api.create(
            CreatePlanTemplateRequest(
                name = name,
                description = description,
                isSystem = isSystem,
                actions = actions,
                ownerUserId = ownerUserIdOverride,
            ),
        )
    }.onSuccess {
        // State is updated before showSnackbar because that call suspends until the snackbar is
        // dismissed; bumping refreshKey (e.g. 3 to 4) gives its observers a new value.
        showCreate.value = false
        refreshKey.value += 1
        snackbar.showSnackbar(createdMsg)
    }.onFailure {
        snackbar.showSnackbar(it.message ?: errorGeneric)
    }
}
