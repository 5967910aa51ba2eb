package alsarix.admin.network

import kotlinx.serialization.Serializable

/** Puts the new tag of [replacementId] on the animal's [ear] (Left or Right). */
@Serializable
data class ApplyTagReplacementRequest(
    val replacementId: String,
    val ear: String,
)
