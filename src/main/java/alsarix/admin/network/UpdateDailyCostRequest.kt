package alsarix.admin.network

import kotlinx.serialization.Serializable

/** Overrides one day's cost. */
@Serializable
data class UpdateDailyCostRequest(
    val totalCost: Double,
)
