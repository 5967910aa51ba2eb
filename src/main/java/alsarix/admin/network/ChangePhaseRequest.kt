package alsarix.admin.network

import kotlinx.serialization.Serializable

/** Ends the current phase on changeDate and opens the next one from that day. */
@Serializable
data class ChangePhaseRequest(
    val newPhaseType: String,
    val changeDate: String,
    val expectedEndDate: String? = null,
    val isBeingMilked: Boolean = false,
)
