package alsarix.admin.network

import kotlinx.serialization.Serializable

/** One ear's tag: its code, kind (OldEar, Type2, ElectronicEar, ElectronicBall) and status (Active, ...). */
@Serializable
data class AnimalTagDto(
    val code: String? = null,
    val type: String,
    val status: String,
)
