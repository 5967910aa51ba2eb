/*
 * Turns the item key function into an index-based key lookup over items.
 */
package alsarix.admin.ui

internal class ActionItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
