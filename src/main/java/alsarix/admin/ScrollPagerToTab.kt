/*
 * Animates the tab pager to the first leaf of a tab, or to page 0 when the tab has no leaf.
 */
package alsarix.admin

import androidx.compose.foundation.pager.PagerState

import alsarix.admin.ui.StableTab

internal suspend fun scrollPagerToTab(
    tabPagerState: PagerState,
    leaves: List<Pair<StableTab, Int>>,
    tab: StableTab,
) {
    tabPagerState.animateScrollToPage(leaves.indexOfFirst { it.first == tab }.coerceAtLeast(0))
}
