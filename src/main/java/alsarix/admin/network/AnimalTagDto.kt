package alsarix.admin.network

import kotlinx.serialization.Serializable

/** One ear's tag: its code, kind (OldEar, Type2, ElectronicEar, ElectronicBall), status (Active, Replaced) and, for OldEar, its schema. */
@Serializable
data class AnimalTagDto(
    val code: String? = null,
    val type: String,
    val status: String,
    val schemaType: String? = null,
)
