/*
 * Content-type function that returns null for every item, whatever it is.
 */
package alsarix.admin.ui

internal object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
