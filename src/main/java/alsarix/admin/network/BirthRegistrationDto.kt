package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A birth registration: a date and the dams that gave birth, with their offspring. */
@Serializable
data class BirthRegistrationDto(
    val id: String,
    val stableId: String,
    val date: String,
    val notes: String? = null,
    val entries: List<BirthEntryDto> = emptyList(),
    val createdAt: String,
)
