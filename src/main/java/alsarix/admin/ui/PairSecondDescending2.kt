/*
 * Comparator sorting Pair values by their Double second component in descending order.
 */
package alsarix.admin.ui

import kotlin.comparisons.compareValues

class PairSecondDescending2 : Comparator<Any?> {
    override fun compare(
        a: Any?,
        b: Any?,
    ): Int {
        val it = b as Pair<Comparable<Any>, Double>
        // With b's value given first, a pair holding 5.0 sorts ahead of one holding 2.0.
        return compareValues<Double>(it.second, (a as Pair<Comparable<Any>, Double>).second)
    }
}
