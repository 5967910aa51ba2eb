package alsarix.admin.ui

import alsarix.admin.network.AlsaRixSummaryDto

/**
 * Stable keys — το Lazy animateItem() διατηρεί το animation state
 * μόνο όσο το key παραμένει ίδιο.
 */
internal class ListPaneItemKey(
    private val key: Function2<Int, AlsaRixSummaryDto, Any>,
    private val items: List<AlsaRixSummaryDto>,
) : Function1<Int,Any> {

    /**
     * The index must be within items; the key function receives both the index and the item at
     * that index.
     */
    override fun invoke(index: Int): Any {
        val item = this.items[index]
        return this.key(index, item)
    }
}
