package alsarix.admin.network

import kotlinx.serialization.Serializable

/** Evaluates a ration of the given quantities, without optimizing. */
@Serializable
data class RationRecomputeRequestDto(
    val entries: List<RationLockedEntryDto>,
)
