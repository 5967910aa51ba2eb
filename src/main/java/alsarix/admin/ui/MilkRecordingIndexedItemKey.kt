/*
 * Adapts an index-and-item key function to an index-only one by looking up the item.
 */
package alsarix.admin.ui

internal class MilkRecordingIndexedItemKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
