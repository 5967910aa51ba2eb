/*
 * Shows the herd-improvement area as a scrollable row of five icon-and-label sub-tabs above an
 * animated content pane. A single remembered index drives both the highlighted tab and the screen
 * that the pane renders. Tapping a tab changes the index, and the pane recomposes with a
 * slide-and-fade transition. The API client, stable id and operation list pass straight through to
 * the selected screen.
 */
package alsarix.admin.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedContentTransitionScope.SlideDirection
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LeadingIconTab
import androidx.compose.material3.SecondaryScrollableTabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import alsarix.admin.network.ApiClient
import alsarix.admin.network.OperationDto

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HerdImprovementTab(
    apiClient: ApiClient,
    stableId: String,
    operations: List<OperationDto>,
    modifier: Modifier = Modifier
) {
    // Plain remember keeps the selection only while this composable stays in composition, so
    // leaving it resets the view to the first sub-tab.
    var subTab by remember { mutableStateOf(0) }
    // The five tabs read positions 0 to 4 of this list, so it must hold at least five entries or
    // composition throws an index error. Entries beyond the fifth are never shown.
    val items = subTabItemsFor(StableTab.HerdImprovement)

    Column(modifier = modifier.fillMaxSize()) {
        // An edgePadding of zero lets the first tab start flush with the edge of the row instead
        // of being inset.
        SecondaryScrollableTabRow(selectedTabIndex = subTab, edgePadding = 0.dp) {
            // Each tab sets the index that the when block below switches on, so a tab's position
            // here must match its branch there.
            LeadingIconTab(
                selected = subTab == 0,
                onClick = { subTab = 0 },
                icon = { Icon(items[0].icon, contentDescription = null) },
                text = { Text(items[0].label) }
            )
            LeadingIconTab(
                selected = subTab == 1,
                onClick = { subTab = 1 },
                icon = { Icon(items[1].icon, contentDescription = null) },
                text = { Text(items[1].label) }
            )
            LeadingIconTab(
                selected = subTab == 2,
                onClick = { subTab = 2 },
                icon = { Icon(items[2].icon, contentDescription = null) },
                text = { Text(items[2].label) }
            )
            LeadingIconTab(
                selected = subTab == 3,
                onClick = { subTab = 3 },
                icon = { Icon(items[3].icon, contentDescription = null) },
                text = { Text(items[3].label) }
            )
            LeadingIconTab(
                selected = subTab == 4,
                onClick = { subTab = 4 },
                icon = { Icon(items[4].icon, contentDescription = null) },
                text = { Text(items[4].label) }
            )
        }

        // Moving from index 1 to 3 gives 3 > 1 and slides Left, so the new content enters from the
        // right; going back slides Right. The slide runs for 250 ms while the fade finishes at 200
        // ms.
        AnimatedContent(
            targetState = subTab,
            label = "herd-improvement-tab",
            transitionSpec = {
                // Slide towards the side of the newly selected tab
                val dir = if (targetState > initialState) SlideDirection.Left else SlideDirection.Right
                (
                    slideIntoContainer(dir, tween(250)) +
                        fadeIn(tween(200))
                    ).togetherWith(
                    slideOutOfContainer(dir, tween(250)) +
                        fadeOut(tween(200))
                )
            }
        ) { tab ->
            when (tab) {
                0 -> MilkRecordingTab(apiClient, stableId, operations, Modifier.fillMaxSize())
                // Unlike the other screens, the births view receives no operation list.
                1 -> BirthsTab(apiClient, stableId, Modifier.fillMaxSize())
                2 -> WeighingTab(apiClient, stableId, operations, Modifier.fillMaxSize())
                // Any index other than 0 to 3, which means only 4 in practice, falls through to
                // the else branch.
                3 -> RankingTab(apiClient, stableId, operations, Modifier.fillMaxSize())
                else -> EbvTab(apiClient, stableId, operations, Modifier.fillMaxSize())
            }
        }
    }
}
