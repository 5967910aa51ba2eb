package alsarix.admin

actual val isDesktopPlatform: Boolean = true
/**
 * The private setter keeps other files from changing this false value.
 */
actual var isMobilePlatform: Boolean = false
    private set
