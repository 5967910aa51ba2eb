package alsarix.admin.network

import kotlinx.serialization.Serializable

/** Marks an action done or not done. */
@Serializable
data class ActionCompletedRequest(
    val isCompleted: Boolean,
)
