/*
 * Each gender filter choice pairs a display label with a predicate over an AnimalDto, so a list
 * can keep only the animals that match.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.picker_filter_all
import jalveza.composeapp.generated.resources.reg_gender_female
import jalveza.composeapp.generated.resources.reg_gender_male
import alsarix.admin.network.AnimalDto
import org.jetbrains.compose.resources.StringResource

/** Φύλο filter chip: All / Male / Female. */
enum class AnimalGenderFilter(
    val labelRes: StringResource,
    val matches: (AnimalDto) -> Boolean,
) {
    All(Res.string.picker_filter_all, { true }),
    /**
     * The match is exact and case-sensitive, so a null or any other gender value matches only All.
     */
    Male(Res.string.reg_gender_male, { it.gender == "Male" }),
    Female(Res.string.reg_gender_female, { it.gender == "Female" });
}
