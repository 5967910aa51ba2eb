package alsarix.admin.ui

/** Default content type of a list row; always null. */
object NullItemKey : (Any?) -> Any? {
    /**
     * Ignores its argument, so every row shares one null content type.
     */
    override fun invoke(it: Any?): Any? = null
}
