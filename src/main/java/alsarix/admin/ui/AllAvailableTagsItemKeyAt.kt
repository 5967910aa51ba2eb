/*
 * Maps a lazy-list index to an item key by passing the pair at that index to key.
 */
package alsarix.admin.ui

import alsarix.admin.network.AnimalDto
import alsarix.admin.network.AvailableTagReplacementDto

internal class AllAvailableTagsItemKeyAt(
    private val key: (Any) -> Any,
    private val items: List<Pair<AnimalDto?, List<AvailableTagReplacementDto>>>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
