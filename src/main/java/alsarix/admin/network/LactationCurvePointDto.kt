/*
 * Serializable lactation curve point; the JSON key "yield" maps to yieldKg.
 */
package alsarix.admin.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing excludeReason decodes as null.
 */
@Serializable
data class LactationCurvePointDto(
    val dim: Int,
    @SerialName("yield") val yieldKg: Double,
    val included: Boolean,
    val excludeReason: String? = null
)
