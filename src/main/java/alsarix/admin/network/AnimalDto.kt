/*
 * Holds one animal's record as a kotlinx-serializable data class, with parentage and ear tags
 * carried as plain fields.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * Only id, operationId, species, gender and entryDate lack defaults, so decoding fails when any of
 * them is absent. Every other missing key takes its default, such as entryMode "Purchase" or
 * taggingTier "None". Defaults are left out of the encoded output unless the format sets
 * encodeDefaults.
 */
@Serializable
data class AnimalDto(
    val id: String,
    val operationId: String,
    val name: String? = null,
    val code: String? = null,
    val electronicCode: String? = null,
    val isNational: Boolean = false,
    val species: String,
    val gender: String,
    val raceId: String? = null,
    val raceName: String? = null,
    val damId: String? = null,
    val damCode: String? = null,
    val damName: String? = null,
    val sireId: String? = null,
    val sireCode: String? = null,
    val sireName: String? = null,
    val birthDate: String? = null,
    val entryDate: String,
    val originCountry: String? = null,
    val originBreederCode: String? = null,
    val firstTaggingDate: String? = null,
    val bornInOperation: Boolean = false,
    val entryMode: String = "Purchase",
    val isRemoved: Boolean = false,
    val removedAt: String? = null,
    val removalType: String? = null,
    val taggingTier: String = "None",
    val hasIndividualTag: Boolean = false,
    val leftEarTag: AnimalTagDto? = null,
    val rightEarTag: AnimalTagDto? = null
)
