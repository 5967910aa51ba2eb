/*
 * Turns item-based or index-and-item key lambdas into functions of an index, each looking the item
 * up in its list first.
 */
package alsarix.admin.ui

private class ItemKeyFunction(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

/**
 * Same lookup as IndexedItemKeyFunction, written as a lambda over non-null items.
 */
private fun itemKeyFunction(
    key: (Int, Any) -> Any,
    items: List<Any>,
): (Int) -> Any = { index: Int -> key(index, items[index]) }

private class IndexedItemKeyFunction(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(index, items[index])
}
