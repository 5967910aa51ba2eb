/*
 * Comparator ordering Pair values by their Double second component, largest first.
 */
package alsarix.admin.ui

import kotlin.comparisons.compareValues

class PairSecondDescending : Comparator<Any?> {
    override fun compare(
        a: Any?,
        b: Any?,
    ): Int {
        val it = b as Pair<Comparable<Any>, Double>
        // Passing b's value first reverses the order, so comparing 2.0 with 5.0 returns positive.
        return compareValues<Double>(it.second, (a as Pair<Comparable<Any>, Double>).second)
    }
}
