package alsarix.admin.ui

// Maps a list index to the content type of the item at that index.
class MyFeedsTabItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Throws if index is outside items; callers pass indices from the same list.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
