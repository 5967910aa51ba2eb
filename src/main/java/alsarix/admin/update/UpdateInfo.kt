package alsarix.admin.update

/** A newer release available, ready to download for this platform. */
data class UpdateInfo(
    val currentVersion: String,
    val latestVersion: String,
    val releaseName: String,
    val downloadUrl: String,
    val assetName: String,
    val platform: UpdatePlatform,
)
