package alsarix.admin.network

import kotlinx.serialization.Serializable

/** One feed of a ration, per head and day. */
@Serializable
data class RationResultEntryDto(
    val stableFeedId: String,
    val feedName: String,
    val isRoughage: Boolean = false,
    val kgDryMatterPerHead: Double,
    val kgAsFedPerHead: Double,
    val costPerHead: Double,
    val locked: Boolean = false,
)
