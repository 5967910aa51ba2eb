package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A template action as sent; a null id adds a new one. */
@Serializable
data class CreateOrUpdatePlanTemplateActionDto(
    val id: String? = null,
    val title: String,
    val description: String? = null,
    val category: String,
    val medicineId: String? = null,
    val startDayOffset: Int,
    val endDayOffset: Int,
    val moneyFlow: String = "None",
    val amount: Double? = null,
)
