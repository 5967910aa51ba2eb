/*
 * Serializable payload describing one birth entry: parent ids, born and live counts, notes and
 * offspring.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be absent when decoding; animalId, bornCount and liveCount must
 * always be present.
 */
@Serializable
data class BirthEntryInput(
    val animalId: String,
    val sireId: String? = null,
    val parturitionDateOverride: String? = null,
    val bornCount: Int,
    val liveCount: Int,
    val notes: String? = null,
    val offspring: List<BirthOffspringInput> = emptyList(),
)
