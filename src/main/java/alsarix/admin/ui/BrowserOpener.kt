/*
 * Declares a single callback that opens a URL, supplied through LocalBrowserOpener.
 */
package alsarix.admin.ui

interface BrowserOpener {
    fun open(url: String)
}
