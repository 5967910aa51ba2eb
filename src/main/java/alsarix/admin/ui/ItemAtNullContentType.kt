package alsarix.admin.ui

/**
 * Default content type lambda for [LazyListScope.itemsIndexed]: reads the item
 * at the index and returns null.
 */
private class ItemAtNullContentType(
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The read keeps the same index bounds check as ItemKeyAt, throwing on an out-of-range
        // index instead of quietly returning null.
        @Suppress("UNUSED_EXPRESSION") items[index]
        // Null gives every row one shared content type, so any row's composition can be reused for
        // another.
        return null
    }
}
