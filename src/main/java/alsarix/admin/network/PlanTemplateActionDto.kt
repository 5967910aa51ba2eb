package alsarix.admin.network

import kotlinx.serialization.Serializable

/** An action of a template, in days from the plan's application date. */
@Serializable
data class PlanTemplateActionDto(
    val id: String,
    val title: String,
    val description: String? = null,
    val category: String,
    val medicineId: String? = null,
    val medicineName: String? = null,
    val startDayOffset: Int,
    val endDayOffset: Int,
    val moneyFlow: String = "None",
    val amount: Double? = null,
)
