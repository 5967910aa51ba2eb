/*
 * Serializable series point pairing a date, held as a string, with its count.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class AnimalCountSeriesPointDto(
    val date: String,
    val count: Int
)
