/*
 * Holds one milk session's summary as a kotlinx-serializable data class for network exchange.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * Defaulted fields may be absent when decoding: groupId then becomes null, and the total and count
 * become zero.
 */
@Serializable
data class MilkSessionSummaryDto(
    val id: String,
    val stableId: String,
    val groupId: String? = null,
    val date: String,
    val scheme: String,
    val measuredTotalKg: Double = 0.0,
    val animalsMeasured: Int = 0,
    val createdAt: String,
)
