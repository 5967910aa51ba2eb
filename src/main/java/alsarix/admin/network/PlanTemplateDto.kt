package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A reusable plan: system-wide (isSystem) or a user's own. */
@Serializable
data class PlanTemplateDto(
    val id: String,
    val name: String,
    val description: String? = null,
    val isSystem: Boolean = false,
    val ownerUserId: String? = null,
    val actions: List<PlanTemplateActionDto> = emptyList(),
)
