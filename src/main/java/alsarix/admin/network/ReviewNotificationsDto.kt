/*
 * Turns review notifications on or off through a single flag.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class ReviewNotificationsDto(
    val enabled: Boolean,
)
