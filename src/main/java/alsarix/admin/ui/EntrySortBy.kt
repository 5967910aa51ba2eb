/*
 * Lists the sort choices for the entries list, each pairing a string resource for its label with a
 * filled Material icon for display.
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

/** Sort options for the entries list, each with a label and an icon. */
enum class EntrySortBy(val labelRes: StringResource, val icon: ImageVector) {
    /**
     * Declaration order sets each constant's ordinal and the order of entries, so inserting or
     * moving a constant changes both; AnimalCode comes first with ordinal 0.
     */
    AnimalCode(Res.string.entries_sort_code, Icons.Filled.Tag),
    BirthDate(Res.string.entries_sort_birth, Icons.Filled.Cake),
    Gender(Res.string.entries_sort_gender, Icons.Filled.Female),
    Species(Res.string.entries_sort_species, Icons.Filled.Category),
    /**
     * As the last constant it has no trailing comma, so a new option added after it needs one
     * here.
     */
    Race(Res.string.entries_sort_race, Icons.Filled.ShapeLine)
}
