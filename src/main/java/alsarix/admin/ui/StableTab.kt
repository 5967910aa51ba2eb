/*
 * Defines the top navigation sections, pairing each section's localized label resource and icon
 * with the one StablePermission it requires. Declaration order fixes both the order of entries and
 * each constant's ordinal, so moving a constant changes both.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.stable_tab_animals_registry
import jalveza.composeapp.generated.resources.stable_tab_calendar
import jalveza.composeapp.generated.resources.stable_tab_census
import jalveza.composeapp.generated.resources.stable_tab_groups
import jalveza.composeapp.generated.resources.stable_tab_herd_checks
import jalveza.composeapp.generated.resources.stable_tab_herd_improvement
import jalveza.composeapp.generated.resources.stable_tab_my_feeds
import jalveza.composeapp.generated.resources.stable_tab_operations
import jalveza.composeapp.generated.resources.stable_tab_tagging
import jalveza.composeapp.generated.resources.stable_tab_variations
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material.icons.filled.Grass
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Insights
import androidx.compose.material.icons.filled.Sell
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.Workspaces
import androidx.compose.ui.graphics.vector.ImageVector
import org.jetbrains.compose.resources.StringResource

/** Top-nav sections, each gated by the [StablePermission] it requires. */
enum class StableTab(
    val labelRes: StringResource,
    val icon: ImageVector,
    val requires: StablePermission,
) {
    /**
     * Six sections, this one included, require only Registry: Operations, AnimalsRegistry,
     * Variations, Tagging, Census and Calendar.
     */
    Operations(Res.string.stable_tab_operations, Icons.Filled.Groups, StablePermission.Registry),
    AnimalsRegistry(Res.string.stable_tab_animals_registry, Icons.AutoMirrored.Filled.MenuBook, StablePermission.Registry),
    Variations(Res.string.stable_tab_variations, Icons.Filled.SwapHoriz, StablePermission.Registry),
    Tagging(Res.string.stable_tab_tagging, Icons.Filled.Sell, StablePermission.Registry),
    /**
     * Groups and MyFeeds both require the Groups permission, so they are gated together: holding
     * it covers both tabs, and lacking it removes both.
     */
    Groups(Res.string.stable_tab_groups, Icons.Filled.Workspaces, StablePermission.Groups),
    MyFeeds(Res.string.stable_tab_my_feeds, Icons.Filled.Grass, StablePermission.Groups),
    /**
     * HerdImprovement and HerdChecks each require a permission that no other section uses.
     */
    HerdImprovement(Res.string.stable_tab_herd_improvement, Icons.Filled.Insights, StablePermission.HerdImprovement),
    /**
     * Census and Calendar both use the CalendarMonth icon, so only their labels tell them apart.
     */
    Census(Res.string.stable_tab_census, Icons.Filled.CalendarMonth, StablePermission.Registry),
    HerdChecks(Res.string.stable_tab_herd_checks, Icons.Filled.Checklist, StablePermission.HerdChecks),
    Calendar(Res.string.stable_tab_calendar, Icons.Filled.CalendarMonth, StablePermission.Registry),
}
