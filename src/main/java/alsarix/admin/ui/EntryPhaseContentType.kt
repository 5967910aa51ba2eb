/*
 * Turns a content-type function over indexed rows into a lookup by list position.
 */
package alsarix.admin.ui

import kotlin.collections.IndexedValue

internal class EntryPhaseContentType(
    private val contentType: (IndexedValue<PosRow>) -> Any?,
    private val items: List<IndexedValue<PosRow>>,
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
