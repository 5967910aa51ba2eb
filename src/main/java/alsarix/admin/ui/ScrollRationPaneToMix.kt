/*
 * Animates the ration pane pager to index 2, which is its third page.
 */
package alsarix.admin.ui

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollRationPaneToMix(pagerState: PagerState) {
    pagerState.animateScrollToPage(2)
}
