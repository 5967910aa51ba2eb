package alsarix.admin.ui

private class ItemContentTypeFunction(
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Reads the item only to fail on an out-of-range index; every row gets a null content type.
     */
    override fun invoke(index: Int): Any? {
        @Suppress("UNUSED_VARIABLE")
        val item = items[index]
        // All items share the default content type.
        return null
    }
}
