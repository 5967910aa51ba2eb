package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A milk test day with its tests; totals are computed by the server. */
@Serializable
data class MilkRecordingSessionDto(
    val id: String,
    val stableId: String,
    val date: String,
    val scheme: String,
    val totalFlockDailyYieldKg: Double? = null,
    val notes: String? = null,
    val emptyPositions: List<Int> = emptyList(),
    val tests: List<AnimalMilkTestDto> = emptyList(),
    val measuredTotalKg: Double = 0.0,
    val animalsMeasured: Int = 0,
    val createdAt: String,
)
