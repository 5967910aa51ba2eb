/*
 * Serializable request naming an animal whose tags are replaced; each side's new tag type and
 * schema default to null when not given.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class AddTagApplicationReplacementRequest(
    val animalId: String,
    val leftNewTagType: String? = null,
    val leftNewSchema: String? = null,
    val rightNewTagType: String? = null,
    val rightNewSchema: String? = null,
)
