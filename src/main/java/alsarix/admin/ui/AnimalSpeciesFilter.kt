/*
 * Defines the species filters for the animals list; each constant pairs a label resource with a
 * predicate that keeps or drops one AnimalDto.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.picker_filter_all
import jalveza.composeapp.generated.resources.reg_species_goat
import jalveza.composeapp.generated.resources.reg_species_sheep

import alsarix.admin.network.AnimalDto

import org.jetbrains.compose.resources.StringResource

/** Species filter for the animals list. */
enum class AnimalSpeciesFilter(val labelRes: StringResource, val matches: (AnimalDto) -> Boolean) {
    All(Res.string.picker_filter_all, { true }),
    /**
     * This is an exact, case-sensitive string comparison, so a species such as "sheep" does not
     * match.
     */
    Sheep(Res.string.reg_species_sheep, { it.species == "Sheep" }),
    Goat(Res.string.reg_species_goat, { it.species == "Goat" }),
}
