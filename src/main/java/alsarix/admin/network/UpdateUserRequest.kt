/*
 * Holds a user's name and surname plus optional stable limit and notification-window settings,
 * serializable with kotlinx.serialization.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * Every field except name and surname defaults to null, so callers need only supply those two.
 */
@Serializable
data class UpdateUserRequest(
    val name: String,
    val surname: String,
    val maxStables: Int? = null,
    val notificationsStartHour: Int? = null,
    val notificationsStartMinute: Int? = null,
    val notificationsEndHour: Int? = null,
    val notificationsEndMinute: Int? = null,
    val reviewNotificationsEnabled: Boolean? = null
)
