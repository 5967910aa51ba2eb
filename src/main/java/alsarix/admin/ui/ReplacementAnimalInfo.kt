/*
 * Flattens an animal taken from either an AnimalDto or a TagApplicationReplacementDto into one
 * shape. Screens showing a replaced animal then need not know which response it came from.
 */
package alsarix.admin.ui

import alsarix.admin.network.AnimalDto
import alsarix.admin.network.AnimalTagDto
import alsarix.admin.network.TagApplicationReplacementDto

/** animale sostituito da una applicazione `Replacement`. */
internal data class ReplacementAnimalInfo(
    val id: String,
    val code: String?,
    val name: String?,
    val species: String?,
    val raceName: String?,
    val gender: String?,
    val birthDate: String?,
    val leftEarTag: AnimalTagDto?,
    val rightEarTag: AnimalTagDto?
) {
    companion object {
        fun of(a: AnimalDto) = ReplacementAnimalInfo(
            a.id, a.code, a.name, a.species, a.raceName, a.gender, a.birthDate,
            a.leftEarTag, a.rightEarTag
        )

        /**
         * The arguments are positional and mostly String?, so a swapped pair such as name and
         * species would still compile. Keep this order in step with the constructor.
         */
        fun of(r: TagApplicationReplacementDto) = ReplacementAnimalInfo(
            r.animalId, r.animalCode, r.animalName, r.animalSpecies, r.animalRaceName,
            r.animalGender, r.animalBirthDate, r.leftEarTag, r.rightEarTag
        )
    }
}
