package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A plan of a group: ad hoc or applied from a template, with its actions. */
@Serializable
data class GroupPlanDto(
    val id: String,
    val name: String,
    val description: String? = null,
    val applicationDate: String,
    val templateId: String? = null,
    val actions: List<GroupActionDto> = emptyList(),
)
