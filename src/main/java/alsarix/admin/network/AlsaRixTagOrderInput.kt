package alsarix.admin.network

import kotlinx.serialization.Serializable

/** One animal's tag order sent from a check: the new tag type and schema per ear (null = ear kept). */
@Serializable
data class AlsaRixTagOrderInput(
    val animalId: String,
    val operationId: String,
    val leftTagType: String? = null,
    val leftTagSchema: String? = null,
    val rightTagType: String? = null,
    val rightTagSchema: String? = null,
)
