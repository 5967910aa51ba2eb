/*
 * Maps the JVM os.name property to an update platform; unrecognised systems get Unknown, which the
 * update check skips.
 */
package alsarix.admin.update

fun currentUpdatePlatform(): UpdatePlatform {
    // Mac is matched before Windows because "darwin" also contains "win".
    val os = System.getProperty("os.name").orEmpty().lowercase()
    return when {
        "mac" in os || "darwin" in os -> UpdatePlatform.MacOS
        "win" in os -> UpdatePlatform.Windows
        else -> UpdatePlatform.Unknown
    }
}
