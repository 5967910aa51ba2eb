package alsarix.admin.network

import kotlinx.serialization.Serializable

/** One weight reading for an animal. */
@Serializable
data class WeightEntryDto(
    val animalId: String,
    val positionNumber: Int,
    val scanPosition: Int = 0,
    val weightKg: Double,
    val notes: String? = null,
)
