/*
 * Release asset with a name and download URL; the snake_case property matches its serialized key.
 */
package alsarix.admin.update

import kotlinx.serialization.Serializable

@Serializable
internal data class GiteaAsset(
    val name: String,
    val browser_download_url: String,
)
