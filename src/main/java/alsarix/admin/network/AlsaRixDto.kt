package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A herd check: the snapshot of the stable's alive animals it started with, and its saved scans and problems (JSON envelopes). */
@Serializable
data class AlsaRixDto(
    val id: String,
    val stableId: String,
    val status: String,
    val startedAt: String,
    val lockedAt: String? = null,
    val animals: List<AlsaRixAnimalSnapshot> = emptyList(),
    val scannedJson: String? = null,
    val problemsJson: String? = null,
) {
    /**
     * Only the exact string "Locked" counts; any other status, including a differently cased one,
     * reads as not locked.
     */
    val isLocked: Boolean get() = status == "Locked"
}
