package alsarix.admin.ui

/**
 * Key lambda for [LazyListScope.itemsIndexed]: applies [key] to the index and
 * the item at that index.
 */
private class ItemKeyAt(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException if items has fewer entries than the lazy list's count.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
