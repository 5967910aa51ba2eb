/*
 * Generic serializable wrapper pairing a list of items with paging numbers; T needs its own
 * serializer when encoded.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class PaginatedDto<T>(
  val items: List<T>,
  val pageIndex: Int,
  val pageSize: Int,
  val totalCount: Int
)
