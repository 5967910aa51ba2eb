package alsarix.admin.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow

// Keeps the selected sub-tab in step with the pager's settled page.
internal suspend fun pagerSubTabSync(pagerState: PagerState, subTab: MutableState<ScanSubTab>) {
    // Emits only when the settled page changes; SUB_TABS must hold an entry for every pager page.
    snapshotFlow { pagerState.settledPage }
        .collect { page -> subTab.value = SUB_TABS[page] }
}
