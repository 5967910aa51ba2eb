/*
 * Animates the ration pane pager to any caller-chosen page index and suspends meanwhile.
 */
package alsarix.admin.ui

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollRationPaneToPage(pagerState: PagerState, page: Int) {
    pagerState.animateScrollToPage(page)
}
