/*
 * Holds one birth record, with the date, lactation number, offspring counts and optional sire and
 * notes.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * The sire and notes fields default to null, so decoding succeeds when they are absent.
 */
@Serializable
data class AnimalBirthDto(
    val id: String,
    val date: String,
    val lactationNumber: Int,
    val bornCount: Int,
    val liveCount: Int,
    val stillbornCount: Int,
    val sireCode: String? = null,
    val sireName: String? = null,
    val notes: String? = null,
)
