package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A herd group of a stable, with its current phase. */
@Serializable
data class GroupDto(
    val id: String,
    val name: String,
    val description: String? = null,
    val type: String,
    val species: String,
    val primaryRaceId: String? = null,
    val animalCount: Int = 0,
    val housing: String = "Barn",
    val bodyConditionScore: Double = 3.0,
    val averageWeightKg: Double? = null,
    val defaultMilkLitersPerAnimal: Double? = null,
    val customDefaultMilkingLiters: Double? = null,
    val currentPhase: GroupPhaseDto? = null,
)
