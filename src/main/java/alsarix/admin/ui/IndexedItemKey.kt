package alsarix.admin.ui

import alsarix.admin.network.BirthRegistrationSummaryDto
import alsarix.admin.network.AnimalDto

class IndexedItemKey(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Throws if index is outside items; the key sees both index and element.
     */
    override fun invoke(index: Int): Any? {
        return key(index, items[index])
    }

}

/** The births list's form of [IndexedItemKey], typed to its rows. */
internal class BirthIndexedItemKey(
    private val key: (Int, BirthRegistrationSummaryDto) -> Any,
    private val items: List<BirthRegistrationSummaryDto>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        // An index outside the captured list throws instead of producing a key.
        return key.invoke(index, items[index])
    }
}

/** Key of the indexed list row at the given index. */
class AnimalIndexedItemKey(
    private val key: (Int, AnimalDto) -> Any,
    private val items: List<AnimalDto>,
) : (Int) -> Any {
    /**
     * The row index is passed through with the item, so keys may depend on position.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
