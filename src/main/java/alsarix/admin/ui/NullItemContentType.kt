package alsarix.admin.ui

/** Default content type of a list row; always null. */
object NullItemContentType : (Any?) -> Any? {
    /**
     * Ignores its argument, so every row shares one null content type.
     */
    override fun invoke(it: Any?): Any? = null
}

// Items carry no content type; the item is still read for the index check.
private fun <T : Any> nullItemContentType(items: List<T>): (Int) -> Any? = { index: Int ->
    items[index]; null
}
