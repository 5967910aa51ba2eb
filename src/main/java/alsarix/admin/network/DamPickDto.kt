/*
 * Kotlinx-serializable record in which only id and species are required; every other field
 * defaults to null when absent.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * Both dates stay plain strings, so no date format is parsed or checked when decoding.
 */
@Serializable
data class DamPickDto(
    val id: String,
    val code: String? = null,
    val electronicCode: String? = null,
    val name: String? = null,
    val species: String,
    val raceName: String? = null,
    val birthDate: String? = null,
    val lastBirthDate: String? = null,
)
