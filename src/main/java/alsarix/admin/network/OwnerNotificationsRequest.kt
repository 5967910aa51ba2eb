/*
 * Serializable request body that holds a single boolean, encoded under the field name value.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class OwnerNotificationsRequest(
  val value: Boolean
)
