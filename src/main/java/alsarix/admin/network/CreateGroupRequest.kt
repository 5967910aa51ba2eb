package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A new group; deviceCount is its initial animal count. */
@Serializable
data class CreateGroupRequest(
    val name: String,
    val species: String = "Sheep",
    val groupType: String = "ProductiveMothers",
    val deviceIds: List<String> = emptyList(),
    val deviceCount: Int = 0,
    val housing: String = "Barn",
    val bodyConditionScore: Double = 3.0,
    val averageWeightKg: Double? = null,
    val defaultMilkLitersPerAnimal: Double? = null,
    val description: String? = null,
)
