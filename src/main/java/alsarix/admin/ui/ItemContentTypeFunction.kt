/*
 * Adapts per-item content-type lambdas to index-based lookups over a fixed list, while the null
 * variant returns no type for every index.
 */
package alsarix.admin.ui

private class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

private class NullItemContentTypeFunction(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        @Suppress("UNUSED_VARIABLE")
        val item = items[index]
        // All items share the default content type.
        return null
    }
}
