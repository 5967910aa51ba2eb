package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A new milking; a null revenue may be computed from the stable's milk price. */
@Serializable
data class CreateMilkingRequest(
    val date: String,
    val liters: Double,
    val revenue: Double? = null,
    val fat: Double? = null,
    val notes: String,
)
