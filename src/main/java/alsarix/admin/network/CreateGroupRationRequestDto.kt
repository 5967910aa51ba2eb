package alsarix.admin.network

import kotlinx.serialization.Serializable

/** Saves a group's ration: the manual entries if given, else the optimum over the selected feeds. */
@Serializable
data class CreateGroupRationRequestDto(
    val selectedFeedIds: List<String> = emptyList(),
    val manualEntries: List<RationLockedEntryDto>? = null,
)
