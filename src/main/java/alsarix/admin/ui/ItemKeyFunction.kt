package alsarix.admin.ui

/**
 * Maps a list index to the key of the item at that position.
 */
private class ItemKeyFunction(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
