/*
 * Animates the tab pager to the page of the leaf that pairs the given tab with the given sub
 * index.
 */
package alsarix.admin

import androidx.compose.foundation.pager.PagerState

import alsarix.admin.ui.StableTab

internal suspend fun scrollPagerToSubTab(
    tabPagerState: PagerState,
    leaves: List<Pair<StableTab, Int>>,
    selectedTab: StableTab,
    sub: Int,
) {
    // indexOfFirst returns -1 when no leaf matches, and coercing that to 0 sends the pager to the
    // first page.
    tabPagerState.animateScrollToPage(
        leaves.indexOfFirst { it.first == selectedTab && it.second == sub }.coerceAtLeast(0),
    )
}
