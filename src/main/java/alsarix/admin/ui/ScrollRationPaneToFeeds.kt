/*
 * Animates the ration pane pager back to its first page, index 0.
 */
package alsarix.admin.ui

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollRationPaneToFeeds(pagerState: PagerState) {
    pagerState.animateScrollToPage(0)
}
