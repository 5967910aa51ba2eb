/*
 * Holds one stable with its owner and the owner's permission flags, serialized with
 * kotlinx.serialization so that fields missing from the input take the defaults given here.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * Only id, name, ownerUserId and ownerName have no default; operations defaults to empty, the two
 * approval flags default to false and every other Boolean defaults to true.
 */
@Serializable
data class AdminStableDto(
    val id: String,
    val name: String,
    val ownerUserId: String,
    val ownerName: String,
    val isOwnerActive: Boolean = true,
    val operations: List<String> = emptyList(),
    val ownerCanManageRegistry: Boolean = true,
    val ownerCanManageGroups: Boolean = true,
    val ownerCanRunHerdChecks: Boolean = true,
    val ownerCanManageHerdImprovement: Boolean = true,
    val ownerCanApproveVariations: Boolean = false,
    val ownerCanApproveTagApplications: Boolean = false,
    val ownerReceivesNotifications: Boolean = true
)
