package alsarix.admin.ui

/**
 * Adapts a two-argument key lambda to the index-only form by reading the item at that index.
 */
private class ItemKeyFunction(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Throws if index is outside items.
     */
    override fun invoke(index: Int): Any? = key(index, items[index])
}
