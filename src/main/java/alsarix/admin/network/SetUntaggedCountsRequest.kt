package alsarix.admin.network

import kotlinx.serialization.Serializable

/** Replaces a removal's counts of animals without an individual tag. */
@Serializable
data class SetUntaggedCountsRequest(
    val counts: List<UntaggedCountItem>,
)
