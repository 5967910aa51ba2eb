package alsarix.admin.network

import kotlinx.serialization.Serializable

/** Optimizes a ration over the given stable feeds, keeping the locked entries. */
@Serializable
data class RationOptimizationRequestDto(
    val feedIds: List<String>,
    val lockedEntries: List<RationLockedEntryDto> = emptyList(),
)
