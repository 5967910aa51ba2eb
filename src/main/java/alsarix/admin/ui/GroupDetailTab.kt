/*
 * Lists the six tabs of a group's detail view, each pairing a string resource for its label with a
 * Material icon. The enum holds no state or logic. Its entries and ordinals follow declaration
 * order, so any code that iterates entries meets Phases first and Costs last.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.group_tab_actions
import jalveza.composeapp.generated.resources.group_tab_animal_count
import jalveza.composeapp.generated.resources.group_tab_costs
import jalveza.composeapp.generated.resources.group_tab_milkings
import jalveza.composeapp.generated.resources.group_tab_phases
import jalveza.composeapp.generated.resources.group_tab_ration
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Euro
import androidx.compose.material.icons.filled.Grass
import androidx.compose.material.icons.filled.Numbers
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.ui.graphics.vector.ImageVector
import org.jetbrains.compose.resources.StringResource

/**
 * Tabs of the group detail view, each with its label and icon.
 */
enum class GroupDetailTab(val labelRes: StringResource, val icon: ImageVector) {
    /**
     * Only this tab uses an auto-mirrored icon, which flips in right-to-left layouts; the plain
     * filled icons below do not.
     */
    Phases(Res.string.group_tab_phases, Icons.AutoMirrored.Filled.TrendingUp),
    Actions(Res.string.group_tab_actions, Icons.Filled.Bolt),
    AnimalCount(Res.string.group_tab_animal_count, Icons.Filled.Numbers),
    Milkings(Res.string.group_tab_milkings, Icons.Filled.WaterDrop),
    Ration(Res.string.group_tab_ration, Icons.Filled.Grass),
    Costs(Res.string.group_tab_costs, Icons.Filled.Euro),
}
