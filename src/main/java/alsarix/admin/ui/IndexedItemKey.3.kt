package alsarix.admin.ui

import alsarix.admin.network.AnimalDto

/** Key of the indexed list row at the given index. */
class IndexedItemKey(
    private val key: (Int, AnimalDto) -> Any,
    private val items: List<AnimalDto>,
) : (Int) -> Any {
    /**
     * The row index is passed through with the item, so keys may depend on position.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
