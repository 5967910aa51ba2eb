package alsarix.admin.ui

/** Default content type for lazy list items: none. */
object TaxonomyItemsContentType : (Any?) -> Any? {
    /**
     * Every item reports the same null content type.
     */
    override fun invoke(item: Any?): Any? = null
}
