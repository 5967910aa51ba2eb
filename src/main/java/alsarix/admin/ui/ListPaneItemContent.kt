package alsarix.admin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import alsarix.admin.network.AlsaRixSummaryDto

/**
 * Περιεχόμενο κάθε item: AlsaRixCard με select/lock/delete callbacks
 * και animateItem().
 */
internal class ListPaneItemContent(
    private val items: List<AlsaRixSummaryDto>,
    private val selectedId: MutableState<String?>,
    private val lockTargetId: MutableState<String?>,
    private val deleteTargetId: MutableState<String?>,
) {
    @Composable
    fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // The item is read through the index, so items must be the same list the lazy item
        // count came from.
        val item = items[index]
        val selected = selectedId.value == item.id
        // Clicking the selected check again clears the selection.
        val onClick = remember(item, selectedId) { HerdChecksTabListPaneToggleSelection(item, selectedId) }
        // Lock and delete depend only on the item, so they are remembered against it alone.
        val onLock = remember(item) { HerdChecksTabListPaneSetLockTarget(item, lockTargetId) }
        val onDelete: () -> Unit = remember(item) { { deleteTargetId.value = item.id } }
        AlsaRixCard(
            item,
            selected,
            onClick,
            onLock,
            onDelete,
            with(itemScope) { Modifier.appearFade(index).animateItem() },
        )
    }
}
