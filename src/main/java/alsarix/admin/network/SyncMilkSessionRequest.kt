/*
 * Serializable payload of milk test entries, integer empty positions, and a flock daily yield in
 * kilograms that defaults to null.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class SyncMilkSessionRequest(
    val entries: List<MilkTestEntryDto>,
    val emptyPositions: List<Int>,
    val totalFlockDailyYieldKg: Double? = null
)
