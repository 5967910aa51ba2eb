package alsarix.admin.ui

import kotlin.collections.IndexedValue

/** Maps a list index to the key of the item at that index. */
internal class EntryPhaseKey(
    private val key: (IndexedValue<PosRow>) -> Any,
    private val items: List<IndexedValue<PosRow>>,
) : (Int) -> Any {
    /**
     * Index is a position in items, not the row's original index; out of range throws.
     */
    override fun invoke(index: Int) = key(items[index])
}
