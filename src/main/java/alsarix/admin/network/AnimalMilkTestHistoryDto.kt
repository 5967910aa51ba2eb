/*
 * Describes one animal's milk test record as a serializable data class with optional fat and
 * protein.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * Fat and protein default to null, so input missing those keys still decodes.
 */
@Serializable
data class AnimalMilkTestHistoryDto(
    val sessionId: String,
    val date: String,
    val scheme: String,
    val measuredYieldKg: Double,
    val correctedDailyYieldKg: Double,
    val fatPct: Double? = null,
    val proteinPct: Double? = null,
)
