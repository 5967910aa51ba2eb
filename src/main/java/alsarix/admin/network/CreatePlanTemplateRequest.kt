/*
 * Request body for creating a plan template together with its actions.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * Only description and ownerUserId may be omitted; they default to null.
 */
@Serializable
data class CreatePlanTemplateRequest(
    val name: String,
    val description: String? = null,
    val isSystem: Boolean,
    val actions: List<CreateOrUpdatePlanTemplateActionDto>,
    val ownerUserId: String? = null,
)
