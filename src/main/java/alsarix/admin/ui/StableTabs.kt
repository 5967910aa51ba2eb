/*
 * Builds the tab navigation and two simple content screens for a stable view in Compose.
 * StableTabsBar lays out one StableTabItem per StableTab, using a fixed-width row on desktop and a
 * scrollable row elsewhere. Selection state lives in the caller: it receives the chosen tab
 * through onSelect and passes it back as selected. For main tabs with a second level, subTabCount
 * and subTabItemsFor describe the sub-tabs, and StableSubTabsBar renders them by index using the
 * same callback pattern. ComingSoonTab is a centered placeholder, and StableProfileTab lists a
 * StableDto's fields as cards built by ProfileRow, skipping absent ones.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.common_description
import jalveza.composeapp.generated.resources.common_name
import jalveza.composeapp.generated.resources.common_no
import jalveza.composeapp.generated.resources.common_yes
import jalveza.composeapp.generated.resources.coming_soon_default_subtitle
import jalveza.composeapp.generated.resources.stable_feeds_subtab_list
import jalveza.composeapp.generated.resources.stable_feeds_subtab_rules
import jalveza.composeapp.generated.resources.stable_profile_altitude
import jalveza.composeapp.generated.resources.stable_profile_auto_compute_revenue
import jalveza.composeapp.generated.resources.stable_profile_gps
import jalveza.composeapp.generated.resources.stable_profile_milk_price
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.FormatListBulleted
import androidx.compose.material.icons.automirrored.filled.Rule
import androidx.compose.material.icons.filled.Biotech
import androidx.compose.material.icons.filled.ChildFriendly
import androidx.compose.material.icons.filled.Leaderboard
import androidx.compose.material.icons.filled.Scale
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.LeadingIconTab
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PrimaryScrollableTabRow
import androidx.compose.material3.SecondaryScrollableTabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import alsarix.admin.isDesktopPlatform
import alsarix.admin.network.StableDto
import org.jetbrains.compose.resources.stringResource

/**
 * Both branches use the same selectedIndex and the same tab items, so the indicator position and
 * the item marked selected come from one source; tabs defaults to every StableTab entry in
 * declaration order, and a caller may pass a subset.
 */
@Composable
fun StableTabsBar(
    selected: StableTab,
    onSelect: (StableTab) -> Unit,
    tabs: List<StableTab> = StableTab.entries.toList()
) {
    // Άγνωστο selected → πρώτο tab.
    val selectedIndex = tabs.indexOf(selected).coerceAtLeast(0)
    if (isDesktopPlatform()) {
        // Desktop: κάθε tab με ίσο πλάτος 150.dp.
        AdaptivePrimaryTabRow(
            selectedTabIndex = selectedIndex,
            tabCount = tabs.size,
            modifier = Modifier.fillMaxWidth(),
            tabWidth = 150.dp
        ) {
            // tabCount is taken from the same list this loop walks, so the count passed matches
            // the number of items emitted.
            tabs.forEach { t ->
                StableTabItem(t, selected, onSelect)
            }
        }
    } else {
        // Mobile: scrollable για να χωράει οτι.
        PrimaryScrollableTabRow(
            selectedTabIndex = selectedIndex,
            modifier = Modifier.fillMaxWidth(),
            edgePadding = 0.dp
        ) {
            tabs.forEach { t ->
                StableTabItem(t, selected, onSelect)
            }
        }
    }
}

/**
 * Renders one tab for t, highlighted only when t equals selected; the label comes from t.labelRes
 * on a single line, and the icon has a null content description, so accessibility services
 * announce the text alone.
 */
@Composable
private fun StableTabItem(
    t: StableTab,
    selected: StableTab,
    onSelect: (StableTab) -> Unit,
) {
    // Memoized onClick — κρατάει reference stable ανα (t, onSelect) ώστε
    // το LeadingIconTab να μη re-composes περιττά.
    val onClick = remember(t, onSelect) { { onSelect(t) } }
    LeadingIconTab(
        selected = t == selected,
        onClick = onClick,
        text = { Text(stringResource(t.labelRes), maxLines = 1) },
        icon = { Icon(t.icon, contentDescription = null) }
    )
}

/**
 * Count sub-tabs ανα κυρια tab. 0 = οχι sub-tabs.
 */
fun subTabCount(tab: StableTab): Int = when (tab) {
    // These counts equal the sizes of the lists that subTabItemsFor returns for the same tabs (5
    // and 2), so a change to either list needs the matching change here.
    StableTab.HerdImprovement -> 5
    StableTab.MyFeeds -> 2
    else -> 0
}

/**
 * Sub-tabs για HerdImprovement + MyFeeds. Επιστρεφει λιστα SubTabItem
 * ή κενη για αλλαα κυρια tabs. Το `@Composable` επιτρεπει stringResource.
 */
@Composable
fun subTabItemsFor(tab: StableTab): List<SubTabItem> = when (tab) {
    StableTab.HerdImprovement -> listOf(
        SubTabItem("Γαλακτομέτρηση",          Icons.Filled.WaterDrop),
        SubTabItem("Γεννήσεις",               Icons.Filled.ChildFriendly),
        SubTabItem("Ζυγίσματα",               Icons.Filled.Scale),
        SubTabItem("Φαινοτυπική ταξινόμηση",  Icons.Filled.Leaderboard),
        SubTabItem("Γενετική ταξινόμηση",     Icons.Filled.Biotech)
    )
    // These labels are read with stringResource, which is why subTabItemsFor is composable; the
    // AutoMirrored icons flip in right-to-left layouts.
    StableTab.MyFeeds -> listOf(
        SubTabItem(stringResource(Res.string.stable_feeds_subtab_list),  Icons.AutoMirrored.Filled.FormatListBulleted),
        SubTabItem(stringResource(Res.string.stable_feeds_subtab_rules), Icons.AutoMirrored.Filled.Rule)
    )
    else -> emptyList()
}

/**
 * Secondary tab bar για sub-tabs.
 */
@Composable
fun StableSubTabsBar(
    items: List<SubTabItem>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
) {
    // Clamps the caller's index into the list, e.g. 2 items and selectedIndex 5 give 1, and -3
    // gives 0; the upper bound is floored at 0 so that an empty list gives the range 0..0 instead
    // of 0..-1, which coerceIn would reject with an exception.
    val safe = selectedIndex.coerceIn(0, (items.size - 1).coerceAtLeast(0))
    SecondaryScrollableTabRow(
        selectedTabIndex = safe,
        modifier = Modifier.fillMaxWidth(),
        edgePadding = 0.dp
    ) {
        // Each tab reports its position, not the SubTabItem; the click lambda is remembered per
        // index and is rebuilt only when onSelect or the index changes.
        items.forEachIndexed { i, item ->
            val onClick = remember(onSelect, i) { { onSelect(i) } }
            LeadingIconTab(
                selected = i == safe,
                onClick = onClick,
                text = { Text(item.label, maxLines = 1) },
                icon = { Icon(item.icon, contentDescription = null) }
            )
        }
    }
}

/**
 * The default subtitle can call stringResource because default arguments of a composable are
 * evaluated in composition; the column fills the available space and centers both texts
 * horizontally and vertically.
 */
@Composable
fun ComingSoonTab(title: String, subtitle: String = stringResource(Res.string.coming_soon_default_subtitle)) {
    Column(
        modifier = Modifier.fillMaxSize().padding(48.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(title, style = MaterialTheme.typography.headlineSmall, textAlign = TextAlign.Center)
        Spacer(Modifier.height(8.dp))
        Text(
            subtitle,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * The name and auto-compute rows always appear; the other rows are added only when their data is
 * present, and the spacedBy arrangement keeps 12.dp between whichever cards are shown.
 */
@Composable
fun StableProfileTab(stable: StableDto) {
    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        ProfileRow(stringResource(Res.string.common_name), stable.name)
        // A description that is null, empty or only whitespace produces no row.
        stable.description?.takeIf { it.isNotBlank() }?.let { ProfileRow(stringResource(Res.string.common_description), it) }
        // GPS needs both coordinates; for example, latitude 40.1 and longitude 22.5 render as
        // "40.1, 22.5", and a single missing value hides the row.
        if (stable.latitude != null && stable.longitude != null) {
            ProfileRow(stringResource(Res.string.stable_profile_gps), "${stable.latitude}, ${stable.longitude}")
        }
        stable.altitude?.let { ProfileRow(stringResource(Res.string.stable_profile_altitude), "$it m") }
        stable.milkPricePerLiter?.let { ProfileRow(stringResource(Res.string.stable_profile_milk_price), "$it €/λίτρο") }
        // The Boolean is mapped to the localized yes or no string, so this row never depends on
        // nullable data.
        ProfileRow(stringResource(Res.string.stable_profile_auto_compute_revenue), if (stable.autoComputeMilkRevenue) stringResource(Res.string.common_yes) else stringResource(Res.string.common_no))
    }
}

/**
 * Shows one label and value pair in a full-width card, with the label in a smaller muted style
 * above the value and 4.dp between them.
 */
@Composable
private fun ProfileRow(label: String, value: String) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
            Spacer(Modifier.height(4.dp))
            Text(value, style = MaterialTheme.typography.bodyLarge)
        }
    }
}
