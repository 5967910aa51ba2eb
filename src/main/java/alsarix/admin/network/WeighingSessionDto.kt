package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A weighing day with its weights; totals are computed by the server. */
@Serializable
data class WeighingSessionDto(
    val id: String,
    val stableId: String,
    val date: String,
    val notes: String? = null,
    val weights: List<AnimalWeightDto> = emptyList(),
    val animalsWeighed: Int = 0,
    val averageWeightKg: Double = 0.0,
    val createdAt: String,
)
