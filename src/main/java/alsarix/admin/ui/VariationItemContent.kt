/*
 * Builds one row of the variations list by choosing the select, delete and edit callbacks for
 * VariationCard, leaving each null when the variation does not allow that action. Selecting
 * toggles the shared selectedVariation, while delete and edit write the variation into one of the
 * MutableState targets held by the caller.
 */
package alsarix.admin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import alsarix.admin.network.OperationDto
import alsarix.admin.network.VariationDto

/** One row of the variations list, as `itemsIndexed` content: the card with its select, delete and edit actions. */
@Composable
internal fun LazyItemScope.VariationItemContent(
    index: Int,
    items: List<VariationDto>,
    operations: List<OperationDto>,
    sel: VariationDto?,
    selectedVariation: MutableState<VariationDto?>,
    deleteConfirm: MutableState<VariationDto?>,
    editRemovalTarget: MutableState<VariationDto?>,
    editAdditionTarget: MutableState<VariationDto?>,
    editHandoverTarget: MutableState<VariationDto?>,
    detailsView: MutableState<VariationDto?>,
) {
    val v = items[index]
    val itemModifier = Modifier.appearFade(index).animateItem()
    val selected = sel?.id == v.id

    // Selection is offered only for Addition, Removal and Handover types; any other type gets no
    // select action.
    val onSelectV = if (v.type == VariationType.Addition.serverName ||
        v.type == VariationType.Removal.serverName ||
        v.type == VariationType.Handover.serverName
    ) {
        // Keyed on sel as well as v so the lambda sees the current selection; tapping the already
        // selected row sets it back to null.
        remember(sel, v) { { setSelectedVariation(selectedVariation, if (sel?.id == v.id) null else v) } }
    } else {
        null
    }

    // A variation whose status is Completed gets no delete action.
    val onDeleteV = if (v.status != VariationStatus.Completed.serverName) {
        remember(v) { { setDeleteConfirm(deleteConfirm, v) } }
    } else {
        null
    }

    val onEditV = if (v.additionDetails != null || v.removalDetails != null || v.handoverDetails != null) {
        remember(v) {
            {
                // Only Pending variations open an editor, with removal details checked before
                // addition, then handover; any other status opens the details view instead.
                if (v.status == VariationStatus.Pending.serverName) {
                    if (v.removalDetails != null) {
                        setEditRemovalTarget(editRemovalTarget, v)
                    } else if (v.additionDetails != null) {
                        setEditAdditionTarget(editAdditionTarget, v)
                    } else {
                        setEditHandoverTarget(editHandoverTarget, v)
                    }
                } else {
                    setDetailsView(detailsView, v)
                }
            }
        }
    } else {
        null
    }

    VariationCard(
        v = v,
        modifier = itemModifier,
        operations = operations,
        isSelected = selected,
        onSelect = onSelectV,
        onDelete = onDeleteV,
        onEdit = onEditV,
    )
}
