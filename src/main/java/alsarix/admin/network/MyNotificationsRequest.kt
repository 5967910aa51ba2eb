/*
 * Wraps a single Boolean for kotlinx.serialization, encoded as one field named value.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class MyNotificationsRequest(
    val value: Boolean
)
