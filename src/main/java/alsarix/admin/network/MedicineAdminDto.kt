package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A medicine of the shared catalog, with its withdrawal periods in days. */
@Serializable
data class MedicineAdminDto(
    val id: String,
    val name: String,
    val meatWithdrawalDays: Int? = null,
    val milkWithdrawalDays: Int? = null,
)
