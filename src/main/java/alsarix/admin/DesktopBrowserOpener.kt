package alsarix.admin

import alsarix.admin.ui.BrowserOpener

import java.awt.Desktop
import java.net.URI

/** Opens URLs via the JVM's `Desktop.browse()`; failures are ignored. */
internal object DesktopBrowserOpener : BrowserOpener {
    override fun open(url: String) {
        // Exceptions from unsupported desktops or malformed URIs are swallowed; when browsing is
        // unsupported nothing happens and the caller gets no signal.
        runCatching {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(URI(url))
            }
        }
    }
}
