/*
 * Shows a stable's feeds as a two-option segmented toggle above a content area. The chosen sub-tab
 * lives in saveable state that the buttons write, and the when block composes only the matching
 * tab. Both tabs get the same feedsApi and stableId, and only the rules tab also gets rulesApi.
 */
package alsarix.admin.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import alsarix.admin.network.MyFeedsApi
import alsarix.admin.network.StableSubcategoryRulesApi

/** Feeds for this stable — sub-tabs: list vs sub-category rules. */
@Composable
fun MyFeedsScreen(
    feedsApi: MyFeedsApi,
    rulesApi: StableSubcategoryRulesApi,
    stableId: String,
    modifier: Modifier = Modifier,
) {
    // rememberSaveable keeps the chosen sub-tab through recomposition and configuration changes
    // such as rotation, and the screen starts on the list tab.
    var subTab by rememberSaveable { mutableStateOf(StableFeedsSubTab.List) }
    val cs = MaterialTheme.colorScheme
    // Both buttons share these colors so their looks match: the active segment is filled with the
    // primary color, and the inactive one stays transparent with an outline border.
    val segColors = SegmentedButtonDefaults.colors(
        activeContainerColor = cs.primary,
        activeContentColor = cs.onPrimary,
        activeBorderColor = cs.primary,
        inactiveContainerColor = Color.Transparent,
        inactiveContentColor = cs.onSurfaceVariant,
        inactiveBorderColor = cs.outline,
    )
    Column(modifier = modifier.fillMaxSize()) {
        Surface(color = cs.surface) {
            SingleChoiceSegmentedButtonRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
            ) {
                // itemShape(0, 2) gives the first of two segments its leading rounded corners, and
                // the second uses index 1 for the trailing ones. The Icon gets the same selected
                // check, so it shows only on the active segment.
                SegmentedButton(
                    selected = subTab == StableFeedsSubTab.List,
                    onClick = { subTab = StableFeedsSubTab.List },
                    shape = SegmentedButtonDefaults.itemShape(0, 2),
                    colors = segColors,
                    icon = { SegmentedButtonDefaults.Icon(subTab == StableFeedsSubTab.List) },
                    label = { Text("My feeds") },
                )
                SegmentedButton(
                    selected = subTab == StableFeedsSubTab.Rules,
                    onClick = { subTab = StableFeedsSubTab.Rules },
                    shape = SegmentedButtonDefaults.itemShape(1, 2),
                    colors = segColors,
                    icon = { SegmentedButtonDefaults.Icon(subTab == StableFeedsSubTab.Rules) },
                    label = { Text("Feed rules") },
                )
            }
        }
        // weight(1f) makes the content take all the height left below the toggle row.
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            // Only the selected tab is in composition, so switching drops the other one along with
            // any state it holds through plain remember.
            when (subTab) {
                StableFeedsSubTab.List -> MyFeedsTab(feedsApi = feedsApi, stableId = stableId)
                StableFeedsSubTab.Rules -> SubcategoryRulesTab(
                    rulesApi = rulesApi,
                    feedsApi = feedsApi,
                    stableId = stableId,
                )
            }
        }
    }
}
