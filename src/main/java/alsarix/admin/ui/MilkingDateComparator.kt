package alsarix.admin.ui

import alsarix.admin.network.GroupMilkingDto

// Orders milkings by their milking date.
internal class MilkingDateComparator : Comparator<GroupMilkingDto> {
    /**
     * compareValues sorts a null milkingDate before any non-null date.
     */
    override fun compare(a: GroupMilkingDto, b: GroupMilkingDto): Int =
        compareValues(a.milkingDate, b.milkingDate)
}
