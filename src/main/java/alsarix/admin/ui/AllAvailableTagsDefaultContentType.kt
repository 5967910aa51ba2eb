/*
 * Content-type function that gives every item no content type by always returning null.
 */
package alsarix.admin.ui

internal object AllAvailableTagsDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
