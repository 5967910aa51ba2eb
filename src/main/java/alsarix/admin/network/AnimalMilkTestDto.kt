/*
 * Holds one animal's milk test result as a serializable record of yields, optional composition
 * figures and a health flag.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * Fields without defaults must appear in decoded input, while the rest may be absent.
 */
@Serializable
data class AnimalMilkTestDto(
    val id: String,
    val animalId: String,
    val animalCode: String? = null,
    val animalName: String? = null,
    val lactationId: String? = null,
    val positionNumber: Int,
    val scanPosition: Int = 0,
    val testDate: String,
    val measuredYieldKg: Double,
    val correctedDailyYieldKg: Double,
    val fatPct: Double? = null,
    val proteinPct: Double? = null,
    val somaticCellCountK: Int? = null,
    val healthFlag: String = "None",
    val notes: String? = null
)
