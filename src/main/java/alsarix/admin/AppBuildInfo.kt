/*
 * Exposes the app version as one compile-time string constant.
 */
package alsarix.admin

object AppBuildInfo {
    const val VERSION: String = "0.1.131"
}
