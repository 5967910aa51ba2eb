package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A stable as the signed-in (or acted-as) user sees it, with that user's rights on it. */
@Serializable
data class StableDto(
    val id: String,
    val name: String,
    val description: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val altitude: Double? = null,
    val milkPricePerLiter: Double? = null,
    val autoComputeMilkRevenue: Boolean = false,
    val isOwner: Boolean = false,
    val canManageRegistry: Boolean = false,
    val canManageGroups: Boolean = false,
    val canRunHerdChecks: Boolean = false,
    val canManageHerdImprovement: Boolean = false,
    val canApproveVariations: Boolean = false,
    val canApproveTagApplications: Boolean = false,
    val receiveNotifications: Boolean = false,
)
