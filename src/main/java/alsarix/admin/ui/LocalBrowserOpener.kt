package alsarix.admin.ui

import androidx.compose.runtime.staticCompositionLocalOf

/** Provides a way to open a URL. The default implementation only logs the URL to the console. */
val LocalBrowserOpener = staticCompositionLocalOf<BrowserOpener> {
    // The fallback never throws, so a missing provider only prints the url and nothing opens.
    object : BrowserOpener {
        override fun open(url: String) {
            println("BrowserOpener not provided · would open: $url")
        }
    }
}
