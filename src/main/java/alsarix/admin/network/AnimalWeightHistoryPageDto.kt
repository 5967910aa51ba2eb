/*
 * Carries one page of weight readings with paging counts and an average weight.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * Keys missing from the input take these defaults, so {} decodes to no items, pageIndex 1 and
 * pageSize 30.
 */
@Serializable
data class AnimalWeightHistoryPageDto(
    val items: List<AnimalWeightHistoryDto> = emptyList(),
    val pageIndex: Int = 1,
    val pageSize: Int = 30,
    val totalCount: Int = 0,
    val averageKg: Double = 0.0,
)
