/*
 * Index-based content type: looks up the item at index, then applies contentType.
 */
package alsarix.admin.ui

internal class PlanItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
