package alsarix.admin.network

import kotlinx.serialization.Serializable

/** Sets a group's animal count from changeDate on; the change is kept in its history. */
@Serializable
data class SetAnimalCountRequest(
    val newCount: Int,
    val changeDate: String,
    val reason: String,
    val moneyFlow: String,
    val moneyFlowAmount: Double? = null,
)
