package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A ration per head and day with its totals, what the group needs and what the ration supplies. */
@Serializable
data class RationOptimizationResultDto(
    val entries: List<RationResultEntryDto>,
    val animalCount: Int,
    val feasible: Boolean,
    val messages: List<String> = emptyList(),
    val dmiKgPerHead: Double,
    val totalKgDmPerHead: Double,
    val totalKgAsFedPerHead: Double,
    val costPerHead: Double,
    val costPerGroup: Double,
    val requirements: NutrientValuesDto,
    val supplied: NutrientValuesDto,
)
