/*
 * Serializable request body for creating an ad hoc plan with a list of actions.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class CreateAdhocPlanRequest(
    val name: String,
    val description: String? = null,
    val applicationDate: String,
    val actions: List<CreatePlanActionDto>,
)
