package alsarix.admin.network

import kotlinx.serialization.Serializable

/** One action of a group's plan, over startDate..endDate. */
@Serializable
data class GroupActionDto(
    val id: String,
    val planId: String? = null,
    val title: String,
    val category: String,
    val customCategoryName: String? = null,
    val description: String? = null,
    val medicineId: String? = null,
    val medicineName: String? = null,
    val startDate: String,
    val endDate: String,
    val moneyFlow: String = "None",
    val amount: Double? = null,
    val notes: String? = null,
    val isCompleted: Boolean = false,
)
