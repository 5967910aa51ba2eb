package alsarix.admin.network

import kotlinx.serialization.Serializable

/** The parturitions an animal had before its registered births; null goes back to the estimate. */
@Serializable
data class SetPriorParturitionsRequest(
    val priorParturitions: Int?,
)
