package alsarix.admin.network

import kotlinx.serialization.Serializable

/** What a check's problemsJson holds: the problems, the tag orders by animal id, and the animals marked dead with their death variation. */
@Serializable
data class AlsaRixProblemsSnapshot(
    val problems: List<AlsaRixProblemEntry> = emptyList(),
    val tagOrders: Map<String, AlsaRixTagOrderSnapshot> = emptyMap(),
    val deathVariationId: String? = null,
    val deathAnimalIds: List<String> = emptyList(),
)
