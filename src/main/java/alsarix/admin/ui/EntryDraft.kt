package alsarix.admin.ui

import alsarix.admin.network.BirthEntryInput
import alsarix.admin.network.BirthOffspringInput

/** One birth entry held in the form; [toInput] turns it into a [BirthEntryInput]. */
internal data class EntryDraft(
    val animalId: String,
    val animalCode: String?,
    val animalName: String?,
    val species: String,
    val raceName: String?,
    val birthDate: String?,
    val born: Int,
    val live: Int,
    /** Per-entry date override; null when not set. */
    val dateOverride: String?,
    val sireId: String?,
    val sireCode: String?,
    val sireName: String?,
    val offspring: List<OffspringDraft> = emptyList(),
) {
    // Offspring with a blank code are left out; the sixth argument is always sent as null.
    fun toInput() = BirthEntryInput(
        animalId,
        sireId,
        dateOverride,
        born,
        live,
        null,
        offspring
            .filter { o -> o.code.isNotBlank() }
            .map { o -> BirthOffspringInput(o.code.trim(), o.gender, o.available) },
    )
}
