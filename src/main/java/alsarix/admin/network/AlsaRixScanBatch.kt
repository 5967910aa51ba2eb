package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A scan batch and the species and gender it expects. */
@Serializable
data class AlsaRixScanBatch(
    val number: Int,
    val species: String? = null,
    val gender: String? = null,
)
