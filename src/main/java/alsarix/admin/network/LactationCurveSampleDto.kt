package alsarix.admin.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One (DIM, yield) sample of a lactation curve. */
@Serializable
data class LactationCurveSampleDto(
    val dim: Double,
    @SerialName("yield") val yieldKg: Double
)
