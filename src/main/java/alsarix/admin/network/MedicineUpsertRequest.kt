/*
 * The editable fields of a medicine, in days, for create and update.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class MedicineUpsertRequest(
    val name: String,
    val meatWithdrawalDays: Int? = null,
    val milkWithdrawalDays: Int? = null,
)
