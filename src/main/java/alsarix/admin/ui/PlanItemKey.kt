package alsarix.admin.ui

/**
 * LazyColumn item key for plan cards: maps an index to the key of the item
 * at that index in [items].
 */
internal class PlanItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException if index is outside items; the key comes from the item, not
     * its position.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
