package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A herd check in the stable's list: its state and the counts computed from its saved scans. */
@Serializable
data class AlsaRixSummaryDto(
    val id: String,
    val status: String,
    val startedAt: String,
    val lockedAt: String? = null,
    val startedByName: String? = null,
    val totalAnimals: Int = 0,
    val scannedCount: Int = 0,
    val problemCount: Int = 0,
    val notCheckedCount: Int = 0,
)
