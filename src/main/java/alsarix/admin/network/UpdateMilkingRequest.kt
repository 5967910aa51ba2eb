package alsarix.admin.network

import kotlinx.serialization.Serializable

/** An edited milking. */
@Serializable
data class UpdateMilkingRequest(
    val date: String,
    val liters: Double,
    val revenue: Double? = null,
    val fat: Double? = null,
    val notes: String? = null,
)
