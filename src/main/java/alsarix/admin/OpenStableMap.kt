/*
 * Builds a callback that opens a map at the stable's coordinates in the browser.
 */
package alsarix.admin

import alsarix.admin.network.StableDto
import alsarix.admin.ui.BrowserOpener

internal fun OpenStableMap(
    s: StableDto,
    browser: BrowserOpener,
): () -> Unit = {
    if (s.latitude != null && s.longitude != null) {
        browser.open("https://www.google.com/maps/@${s.latitude},${s.longitude},15z")
    }
}
