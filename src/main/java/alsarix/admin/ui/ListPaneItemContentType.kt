package alsarix.admin.ui

import alsarix.admin.network.AlsaRixSummaryDto

/**
 * Content type ανά item: δεν ορίζεται (null).
 */
internal class ListPaneItemContentType(
    private val items: List<AlsaRixSummaryDto>,
) : Function1<Int,Any?> {

    override fun invoke(index: Int): Any? {
        // Indexing still throws for an out-of-range position, but every item shares the same null
        // content type.
        this.items[index]
        return null
    }
}
