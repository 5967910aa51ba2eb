/*
 * Serializable request carrying a milking date, total liters and animal count, with notes
 * defaulting to null.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class RecordMilkingRequest(
    val milkingDate: String,
    val totalLiters: Double,
    val animalsMilked: Int,
    val notes: String? = null,
)
