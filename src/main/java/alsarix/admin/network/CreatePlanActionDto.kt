package alsarix.admin.network

import kotlinx.serialization.Serializable

/** An action as sent in a new plan or an action edit. */
@Serializable
data class CreatePlanActionDto(
    val title: String,
    val category: String,
    val customCategoryName: String? = null,
    val description: String? = null,
    val medicineId: String? = null,
    val startDate: String,
    val endDate: String,
    val moneyFlow: String = "None",
    val amount: Double? = null,
    val notes: String? = null,
)
