package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A scan that was not a plain match; [category] is a ProblemCategory value. */
@Serializable
data class AlsaRixProblemEntry(
    val batchNumber: Int,
    val category: String,
    val scannedTag: String,
    val animalId: String? = null,
    val animalCode: String? = null,
    val removalType: String? = null,
    val createdAt: String,
)
