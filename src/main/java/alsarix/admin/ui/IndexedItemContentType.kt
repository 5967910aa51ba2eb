/*
 * Gives every in-range list index a null content type; others throw.
 */
package alsarix.admin.ui

class IndexedItemContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }

}
