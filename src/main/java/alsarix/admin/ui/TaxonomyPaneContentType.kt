/*
 * Adapts a per-item contentType function into a lookup by index.
 */
package alsarix.admin.ui

class TaxonomyPaneContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
