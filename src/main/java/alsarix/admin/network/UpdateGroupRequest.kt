package alsarix.admin.network

import kotlinx.serialization.Serializable

/** Patches a group: a null (left out) field stays as it is. */
@Serializable
data class UpdateGroupRequest(
    val name: String? = null,
    val description: String? = null,
    val type: String? = null,
    val species: String? = null,
    val primaryRaceId: String? = null,
    val housing: String? = null,
    val bodyConditionScore: Double? = null,
    val averageWeightKg: Double? = null,
    val defaultMilkLitersPerAnimal: Double? = null,
    val customDefaultMilkingLiters: Double? = null,
)
