/*
 * Serializable summary of one weighing; missing groupId, animalsWeighed or averageWeightKg decode
 * to null or zero.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class WeighingSummaryDto(
    val id: String,
    val stableId: String,
    val groupId: String? = null,
    val date: String,
    val animalsWeighed: Int = 0,
    val averageWeightKg: Double = 0.0,
    val createdAt: String,
)
