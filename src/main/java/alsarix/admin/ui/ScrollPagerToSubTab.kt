package alsarix.admin.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState

/** Animates the pager to the page of the selected [subTab], unless it already rests there. */
internal suspend fun scrollPagerToSubTab(pagerState: PagerState, subTab: MutableState<ScanSubTab>) {
    val target = subTab.value.ordinal
    // A nonzero offset means the pager sits between pages, so it still animates even when the
    // current page already matches.
    if (pagerState.currentPage != target || pagerState.currentPageOffsetFraction != 0f) {
        pagerState.animateScrollToPage(target)
    }
}
