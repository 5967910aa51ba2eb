package alsarix.admin.network

import kotlinx.serialization.Serializable

/** One birth registration in the list, with its counts. */
@Serializable
data class BirthRegistrationSummaryDto(
    val id: String,
    val stableId: String,
    val date: String,
    val notes: String? = null,
    val entriesCount: Int = 0,
    val bornCount: Int = 0,
    val liveCount: Int = 0,
    val offspringCount: Int = 0,
    val createdAt: String,
)
