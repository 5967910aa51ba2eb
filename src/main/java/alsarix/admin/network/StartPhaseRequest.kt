package alsarix.admin.network

import kotlinx.serialization.Serializable

/** Starts the first phase of a group. */
@Serializable
data class StartPhaseRequest(
    val phaseType: String,
    val startDate: String,
    val expectedEndDate: String,
    val isBeingMilked: Boolean,
)
