package alsarix.admin.update

import alsarix.admin.AppBuildInfo
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get

/**
 * Checks the Gitea repository's releases for a newer build of this app.
 *
 * Versioning: the app version is `0.1.<N>` and release tags are `v0.1.<N>`, so a
 * higher tag number is a newer build. Tags that don't contain `v0.1.<N>` are ignored.
 * The highest build number that has an asset for this platform is taken.
 */
class UpdateChecker(private val http: HttpClient) {

    suspend fun check(): UpdateInfo? {
        val platform = currentUpdatePlatform()
        // Platforms with no artifact format stop here, before any network request.
        if (!platform.checkable) return null
        // Dev builds never match a release tag, so they are not checked.
        if (isDevBuild(AppBuildInfo.VERSION)) return null
        val currentN = buildNumber(AppBuildInfo.VERSION)
        // Any failure, including a bad response body, yields null rather than an error for the
        // caller.
        val releases: List<GiteaRelease> = try {
            http.get("$BASE/api/v1/repos/$REPO/releases?limit=50&draft=false").body()
        } catch (_: Throwable) {
            // Offline or the check failed: report no update.
            return null
        }

        // Starts below any real build number so the first matching release is always taken.
        var bestN = -1
        var bestRelease: GiteaRelease? = null
        var bestAsset: GiteaAsset? = null
        for (r in releases) {
            // Tags without a v0.1.N part are skipped, so they can never win.
            val n = releaseBuildNumber(r.tag_name) ?: continue
            val asset = r.assets.firstOrNull { it.name.endsWith(platform.assetExt, ignoreCase = true) }
                ?: continue
            // Strict greater-than keeps the first release seen for a duplicate build number, in
            // list order.
            if (n > bestN) {
                bestN = n
                bestRelease = r
                bestAsset = asset
            }
        }
        // Null when no release has both a v0.1.N tag and an asset for this platform.
        val release = bestRelease ?: return null
        val asset = bestAsset ?: return null
        // Only a strictly higher build counts, so a release equal to the running build, e.g. 131
        // against 131, gives no prompt.
        if (bestN <= currentN) return null

        return UpdateInfo(
            currentVersion = "0.1.$currentN",
            latestVersion = "0.1.$bestN",
            releaseName = release.name.ifBlank { release.tag_name },
            downloadUrl = asset.browser_download_url,
            assetName = asset.name,
            platform = platform,
        )
    }

    companion object {
        const val BASE = "https://code-mirror.example"
        const val REPO = "repo-owner/Animal-Management-System-2"

        /** Human-browsable releases page. */
        const val RELEASES_PAGE = "$BASE/$REPO/releases"

        /** Trailing build number of a "x.y.N" version, or 0 if there isn't one. */
        internal fun buildNumber(version: String): Int =
            version.substringAfterLast('.').takeWhile { it.isDigit() }.toIntOrNull() ?: 0

        /** A dev build (explicit "-dev" suffix) or one without a real build number: it
         *  never matches a release tag, so it must not trigger an update prompt. */
        internal fun isDevBuild(version: String): Boolean =
            version.endsWith("-dev", ignoreCase = true) || buildNumber(version) == 0

        /**
         * Build number encoded in a release tag as `v0.1.<N>`, or null if the tag
         * contains no such part.
         */
        internal fun releaseBuildNumber(tag: String): Int? =
            Regex("""v0\.1\.(\d+)""").find(tag)?.groupValues?.get(1)?.toIntOrNull()
    }
}
