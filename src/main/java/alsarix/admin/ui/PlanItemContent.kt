package alsarix.admin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import alsarix.admin.network.GroupPlanDto

/**
 * Item content for plan entries in the grouped actions list: renders a
 * [PlanCard] for the plan at the given index.
 */
internal class PlanItemContent(
    private val items: List<Any?>,
    private val onToggleComplete: (Any?) -> Unit,
    private val onEditAction: (Any?) -> Unit,
    private val onDeleteAction: (Any?) -> Unit,
    private val onEditPlan: (Any?) -> Unit,
    private val onDeletePlan: (Any?) -> Unit,
    private val onMedicineInfo: (Any?) -> Unit,
) {
    /**
     * PlanCard gets onToggleComplete, onEditAction and onDeleteAction unwrapped, since they act on
     * actions inside the plan, not on the plan itself.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Every entry in items must be a GroupPlanDto; any other entry throws ClassCastException
        // when this index is composed.
        @Suppress("UNCHECKED_CAST")
        val item = items[index] as GroupPlanDto
        // The edit/delete callbacks are remembered per plan so they keep
        // their identity while the callback and the plan are unchanged.
        PlanCard(
            item,
            onToggleComplete,
            onEditAction,
            onDeleteAction,
            remember(onEditPlan, item) { { onEditPlan(item) } },
            remember(onDeletePlan, item) { { onDeletePlan(item) } },
            onMedicineInfo,
        )
    }
}
