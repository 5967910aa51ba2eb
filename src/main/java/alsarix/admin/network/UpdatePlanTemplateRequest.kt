package alsarix.admin.network

import kotlinx.serialization.Serializable

/** Replaces a template's name, description and actions. */
@Serializable
data class UpdatePlanTemplateRequest(
    val name: String,
    val description: String? = null,
    val actions: List<CreateOrUpdatePlanTemplateActionDto>,
)
