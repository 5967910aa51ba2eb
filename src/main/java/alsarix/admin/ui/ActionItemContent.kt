/*
 * Renders one action entry of a lazy list: the entry at the given index is cast to GroupActionDto
 * and shown by ActionCard, with its callbacks bound to that action.
 */
package alsarix.admin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import alsarix.admin.network.GroupActionDto

internal class ActionItemContent(
    private val items: List<Any?>,
    private val onToggleComplete: (Any?) -> Unit,
    private val onEditAction: (Any?) -> Unit,
    private val onDeleteAction: (Any?) -> Unit,
    private val onMedicineInfo: (Any?) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws ClassCastException when the entry is not a GroupActionDto, so this
        // content suits only action indices.
        @Suppress("UNCHECKED_CAST")
        val action = items[index] as GroupActionDto
        // Per-action callbacks are remembered so they keep their identity
        // while the callback and the action are unchanged.
        ActionCard(
            action,
            remember(onToggleComplete, action) { { onToggleComplete(action) } },
            remember(onEditAction, action) { { onEditAction(action) } },
            remember(onDeleteAction, action) { { onDeleteAction(action) } },
            onMedicineInfo,
        )
    }
}
