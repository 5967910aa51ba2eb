package alsarix.admin.network

import kotlinx.serialization.Serializable

/** Edits a stored phase. */
@Serializable
data class UpdatePhaseRequest(
    val phaseType: String,
    val startDate: String? = null,
    val endDate: String? = null,
    val expectedEndDate: String? = null,
    val isBeingMilked: Boolean,
)
