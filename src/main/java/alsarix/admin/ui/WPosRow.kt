/*
 * Immutable row pairing a position with an animal's id and optional descriptive fields.
 */
package alsarix.admin.ui

internal data class WPosRow(
    val position: Int,
    val animalId: String,
    val animalCode: String? = null,
    val animalName: String? = null,
    val species: String? = null,
    val weightText: String = ""
)
