package alsarix.admin.update

import kotlinx.serialization.Serializable

// ── Gitea release models ───────────────────────────────────────────────────────

@Serializable
internal data class GiteaRelease(
    val tag_name: String,
    val name: String = "",
    val prerelease: Boolean = false,
    val assets: List<GiteaAsset> = emptyList(),
)
