package alsarix.admin.network

import kotlinx.serialization.Serializable

/** A stable feed (feedTypeId) held at quantityKg of dry matter per head and day. */
@Serializable
data class RationLockedEntryDto(
    val feedTypeId: String,
    val quantityKg: Double,
)
