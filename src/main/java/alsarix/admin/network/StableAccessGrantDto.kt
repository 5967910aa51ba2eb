/*
 * Holds the permission flags granted for one stable as a kotlinx-serializable immutable record.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * When decoding, the first four fields are required, while missing later flags default to false,
 * except notifications, which default to true.
 */
@Serializable
data class StableAccessGrantDto(
    val stableId: String,
    val canManageRegistry: Boolean,
    val canManageGroups: Boolean,
    val canRunHerdChecks: Boolean,
    val canManageHerdImprovement: Boolean = false,
    val canApproveVariations: Boolean = false,
    val canApproveTagApplications: Boolean = false,
    val receivesNotifications: Boolean = true,
)
