package alsarix.admin.network

import kotlinx.serialization.Serializable

/** What a check's scannedJson holds: the batch being scanned, what each batch expects, and the animals read so far. */
@Serializable
data class AlsaRixScannedSnapshot(
    val currentBatch: Int = 1,
    val batches: List<AlsaRixScanBatch> = emptyList(),
    val items: List<AlsaRixScannedEntry> = emptyList(),
)
