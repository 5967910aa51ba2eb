/*
 * A function object that maps every item to a null key.
 */
package alsarix.admin.ui

private class DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
