package alsarix.admin.network

import kotlinx.serialization.Serializable

/** One entry of a group's animal count history. */
@Serializable
data class GroupAnimalCountChangeDto(
    val id: String,
    val changeDate: String,
    val previousCount: Int,
    val newCount: Int,
    val delta: Int,
    val reason: String? = null,
    val moneyFlow: String = "None",
    val moneyFlowAmount: Double? = null,
)
