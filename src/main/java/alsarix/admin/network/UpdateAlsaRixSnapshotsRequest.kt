package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A check's snapshots to store: fields sent replace the stored ones, fields left out stay. */
@Serializable
data class UpdateAlsaRixSnapshotsRequest(
    val animals: List<AlsaRixAnimalSnapshot>? = null,
    val scannedJson: String? = null,
    val problemsJson: String? = null,
)
