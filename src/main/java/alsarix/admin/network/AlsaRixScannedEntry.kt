package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A snapshot animal read by the scanner: the tag read and the batch it was read in. */
@Serializable
data class AlsaRixScannedEntry(
    val animalId: String,
    val scannedTag: String,
    val batchNumber: Int,
    val scannedAt: String,
)
