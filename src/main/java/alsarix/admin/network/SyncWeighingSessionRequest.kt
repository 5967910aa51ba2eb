/*
 * Wraps weight entries in one kotlinx-serializable object with a single entries field.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class SyncWeighingSessionRequest(
    val entries: List<WeightEntryDto>
)
