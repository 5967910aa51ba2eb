/*
 * Lists the sort choices for the animals list as enum constants. Each one pairs a Compose string
 * resource for its label with a Material filled icon, so a menu can render both from one value.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.entries_sort_birth
import jalveza.composeapp.generated.resources.entries_sort_code
import jalveza.composeapp.generated.resources.entries_sort_gender
import jalveza.composeapp.generated.resources.entries_sort_race
import jalveza.composeapp.generated.resources.entries_sort_species

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cake
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Female
import androidx.compose.material.icons.filled.ShapeLine
import androidx.compose.material.icons.filled.Tag
import androidx.compose.ui.graphics.vector.ImageVector

import org.jetbrains.compose.resources.StringResource

/** Sort options for the animals list, each with a label and an icon. */
enum class AnimalListSortBy(val labelRes: StringResource, val icon: ImageVector) {
    /**
     * Constants keep their declaration order, so entries and ordinal follow this sequence starting
     * with AnimalCode; moving a line changes both.
     */
    AnimalCode(Res.string.entries_sort_code, Icons.Filled.Tag),
    BirthDate(Res.string.entries_sort_birth, Icons.Filled.Cake),
    Gender(Res.string.entries_sort_gender, Icons.Filled.Female),
    Species(Res.string.entries_sort_species, Icons.Filled.Category),
    Race(Res.string.entries_sort_race, Icons.Filled.ShapeLine),
}
