/*
 * Desktop answers to the platform checks: desktop is true, mobile is false.
 */
package alsarix.admin

fun isDesktopPlatform(): Boolean = true

fun isMobilePlatform(): Boolean = false
