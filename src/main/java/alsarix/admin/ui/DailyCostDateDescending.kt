/*
 * Orders daily cost rows with the newest date first.
 */
package alsarix.admin.ui

import alsarix.admin.network.GroupRationDailyCostDto

import kotlin.comparisons.compareValues

/** Newest date first. */
internal class DailyCostDateDescending : Comparator<GroupRationDailyCostDto> {
    /**
     * Passing b before a reverses the natural date order.
     */
    override fun compare(a: GroupRationDailyCostDto, b: GroupRationDailyCostDto): Int =
        compareValues(b.date, a.date)
}
