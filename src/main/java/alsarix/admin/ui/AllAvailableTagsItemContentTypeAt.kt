/*
 * Maps a lazy-list index to a content type by passing the pair at that index to contentType.
 */
package alsarix.admin.ui

import alsarix.admin.network.AnimalDto
import alsarix.admin.network.AvailableTagReplacementDto

internal class AllAvailableTagsItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Pair<AnimalDto?, List<AvailableTagReplacementDto>>>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
