/*
 * Holds the permission flags of a stable access request as a serializable body.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * The first three flags are required; the others may be omitted and then take their defaults.
 */
@Serializable
data class StableAccessPermissionsRequest(
    val canManageRegistry: Boolean,
    val canManageGroups: Boolean,
    val canRunHerdChecks: Boolean,
    val canManageHerdImprovement: Boolean = false,
    val canApproveVariations: Boolean = false,
    val canApproveTagApplications: Boolean = false,
    val receivesNotifications: Boolean = true,
)
