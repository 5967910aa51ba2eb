/*
 * Holds one birth entry as a serializable record: the animal, an optional sire, parturition dates,
 * litter counts and a nested offspring list.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing from input, leaving null or an empty list, while the others
 * must be present to decode; nothing checks that the live and stillborn counts add up to
 * bornCount.
 */
@Serializable
data class BirthEntryDto(
    val id: String,
    val animalId: String,
    val animalCode: String? = null,
    val animalName: String? = null,
    val species: String,
    val raceName: String? = null,
    val animalBirthDate: String? = null,
    val sireId: String? = null,
    val sireCode: String? = null,
    val sireName: String? = null,
    val parturitionDateOverride: String? = null,
    val effectiveParturitionDate: String,
    val bornCount: Int,
    val liveCount: Int,
    val stillbornCount: Int,
    val notes: String? = null,
    val offspring: List<BirthOffspringDto> = emptyList(),
)
