package alsarix.admin.update

/**
 * Hands off to the browser with no download or install here; the caller supplies how a link is
 * opened.
 */
fun startUpdate(info: UpdateInfo, openInBrowser: (String) -> Unit) {
    // On desktop the download is opened in the browser.
    openInBrowser(info.downloadUrl)
}

// No-op on desktop.
fun notifyUpdateAvailable(info: UpdateInfo) {}
