package alsarix.admin.ui

/** Maps a lazy list index to the key of the item at that index. */
class TaxonomyItemsKeyAdapter<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException when index is outside items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
