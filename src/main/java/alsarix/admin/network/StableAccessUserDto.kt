/*
 * A user with access to a stable, with that user's rights there. A right missing from the JSON
 * decodes as false, while a missing notification flag decodes as true.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class StableAccessUserDto(
    val userId: String,
    val email: String,
    val name: String,
    val surname: String,
    val canManageRegistry: Boolean = false,
    val canManageGroups: Boolean = false,
    val canRunHerdChecks: Boolean = false,
    val canManageHerdImprovement: Boolean = false,
    val canApproveVariations: Boolean = false,
    val canApproveTagApplications: Boolean = false,
    val receivesNotifications: Boolean = true,
)
