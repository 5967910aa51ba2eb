package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A medicine as the stable side looks it up. */
@Serializable
data class MedicineLookupDto(
    val id: String,
    val name: String,
    val meatWithdrawalDays: Int? = null,
    val milkWithdrawalDays: Int? = null,
)
