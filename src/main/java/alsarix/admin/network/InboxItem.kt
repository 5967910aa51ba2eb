/*
 * Holds one inbox entry as serializable data; sentAt is kept as plain text.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class InboxItem(
  val id: String,
  val category: String,
  val title: String,
  val body: String,
  val sentAt: String,
)
