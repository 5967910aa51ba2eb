package alsarix.admin.ui

/**
 * One table slot per position; when isEmpty is true the animal fields stay null and the text
 * fields blank.
 */
internal data class PosRow(
    val position: Int,
    val isEmpty: Boolean,
    val animalId: String? = null,
    val animalCode: String? = null,
    val animalName: String? = null,
    val species: String? = null,
    // Editable production fields, kept as the raw text the user typed.
    val yieldText: String = "",
    val fatText: String = "",
    val proteinText: String = "",
    val sccText: String = "",
)
