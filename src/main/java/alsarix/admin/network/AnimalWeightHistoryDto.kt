/*
 * Holds one serializable weight reading per session, with its date and kilogram weight.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class AnimalWeightHistoryDto(
    val sessionId: String,
    val date: String,
    val weightKg: Double,
)
