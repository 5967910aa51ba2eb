/*
 * Animates the carousel pager to page and suspends until the scroll animation ends.
 */
package alsarix.admin.ui

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollMixCarouselToPage(pagerState: PagerState, page: Int) {
    pagerState.animateScrollToPage(page)
}
