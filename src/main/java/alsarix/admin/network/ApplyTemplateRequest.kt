/*
 * Serializable payload with a template id and date, plus an optional name override and action
 * list, both defaulting to null.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class ApplyTemplateRequest(
    val templateId: String,
    val applicationDate: String,
    val nameOverride: String? = null,
    val actions: List<CreatePlanActionDto>? = null,
)
