/*
 * Groups problem entries by their batch number as a lazy Grouping, so callers can count or fold
 * entries per batch without building intermediate lists.
 */
package alsarix.admin.ui

import alsarix.admin.network.AlsaRixProblemEntry
import kotlin.collections.Grouping

internal class ProblemBatchGrouping(
    private val source: Iterable<AlsaRixProblemEntry>,
) : Grouping<AlsaRixProblemEntry, Int> {
    override fun sourceIterator(): Iterator<AlsaRixProblemEntry> = source.iterator()
    override fun keyOf(element: AlsaRixProblemEntry): Int = element.batchNumber
}
