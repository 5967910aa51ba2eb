package alsarix.admin.network

import kotlinx.serialization.Serializable

/** An ear tag of an animal: type OldEar|Type2|ElectronicEar|ElectronicBall, status Active|Replaced. */
@Serializable
data class AnimalTagDto(
    val code: String? = null,
    val type: String,
    val status: String = "Active",
    val schemaType: String? = null,
)
