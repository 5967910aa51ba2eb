package alsarix.admin.network

import kotlinx.serialization.Serializable

/** One milk-test row. */
@Serializable
data class MilkTestEntryDto(
    val animalId: String,
    val positionNumber: Int,
    val scanPosition: Int = 0,
    val measuredYieldKg: Double,
    val fatPct: Double? = null,
    val proteinPct: Double? = null,
    val somaticCellCountK: Int? = null,
    val healthFlag: String = "None",
    val notes: String? = null
)
