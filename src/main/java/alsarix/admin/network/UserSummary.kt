/*
 * Serializable record of one user's identity, status, flags, optional stable limit and daily
 * notification window.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * Defaulted properties may be absent when decoding, giving a 7:00 to 21:00 window and null
 * maxStables.
 */
@Serializable
data class UserSummary(
    val id: String,
    val email: String,
    val name: String,
    val surname: String,
    val status: String,
    val isSuperAdmin: Boolean = false,
    val isVet: Boolean = false,
    val maxStables: Int? = null,
    val notificationsStartHour: Int = 7,
    val notificationsStartMinute: Int = 0,
    val notificationsEndHour: Int = 21,
    val notificationsEndMinute: Int = 0,
    val reviewNotificationsEnabled: Boolean = true,
)
