/*
 * One page of milk test history records, with paging counts and an average daily kilograms value.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * Fields absent from the serialized input take these defaults, so an empty object gives an empty
 * page 1 of size 30.
 */
@Serializable
data class AnimalMilkHistoryPageDto(
    val items: List<AnimalMilkTestHistoryDto> = emptyList(),
    val pageIndex: Int = 1,
    val pageSize: Int = 30,
    val totalCount: Int = 0,
    val averageDailyKg: Double = 0.0
)
