package alsarix.admin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import alsarix.admin.network.CatalogFeedDto

// Row content for one catalog feed in the add-feed picker. A row shows as pending
// while an add is running for that same feed.
class MyFeedsTabItemContent(
    private val items: List<Any?>,
    private val alreadyAddedSourceIds: Set<String>,
    private val adding: MutableState<Boolean>,
    private val pendingPick: MutableState<CatalogFeedDto?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Every item in this list must be a CatalogFeedDto, otherwise the cast throws.
        val f = items[index] as CatalogFeedDto
        val alreadyAdded = alreadyAddedSourceIds.contains(f.id)
        // Pending only when an add is running and the pending pick has this row's id.
        val pending = if (isAdding(adding)) {
            val pick = readPendingPick(pendingPick)
            pick?.id == f.id
        } else {
            false
        }
        // Keyed on the id set and feed so the action is rebuilt when either changes.
        val onClick = remember(alreadyAddedSourceIds, f) {
            PickFeedAction(alreadyAddedSourceIds, f, adding, pendingPick)
        }
        CatalogPickerRow(f, alreadyAdded, pending, onClick)
    }
}
