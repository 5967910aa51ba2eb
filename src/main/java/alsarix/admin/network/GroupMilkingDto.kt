package alsarix.admin.network

import kotlinx.serialization.Serializable

/** One milking of a group. */
@Serializable
data class GroupMilkingDto(
    val id: String,
    val milkingDate: String,
    val liters: Double,
    val revenue: Double? = null,
    val fat: Double? = null,
    val notes: String? = null,
)
