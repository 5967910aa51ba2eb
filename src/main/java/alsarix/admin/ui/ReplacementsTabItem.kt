/*
 * Builds one row of the replacements list from an index, pairing the replacement with edit and
 * remove actions. State shared with the rest of the tab (busyId, editing, actionError) arrives as
 * MutableState holders and is passed along to the actions. Actions are remembered per replacement
 * so they stay stable across recompositions.
 */
package alsarix.admin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import alsarix.admin.network.TagApplicationApi
import alsarix.admin.network.TagApplicationDto
import alsarix.admin.network.TagApplicationReplacementDto

import kotlinx.coroutines.CoroutineScope

/**
 * One row of the replacements tab. Edit and remove actions are only offered
 * when the tag application is editable.
 */
internal class ReplacementsTabItem(
    private val items: List<TagApplicationReplacementDto>,
    private val editable: Boolean,
    private val scope: CoroutineScope,
    private val api: TagApplicationApi,
    private val stableId: String,
    private val request: TagApplicationDto,
    private val onRefresh: () -> Unit,
    private val unknownErr: String,
    private val busyId: MutableState<String?>,
    private val editing: MutableState<TagApplicationReplacementDto?>,
    private val actionError: MutableState<String?>,
) {
    /**
     * index must lie within items, or the lookup throws; itemScope is needed for animateItem.
     */
    @Composable
    fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        val r = items[index]
        // A row is busy while busyId holds its id.
        val busy = busyId.value == r.id
        ReplacementRow(
            replacement = r,
            busy = busy,
            onEdit = if (editable) remember(r) { ReplacementsTabEditAction(r, editing) } else null,
            onRemove = if (editable) remember(r, scope, api, stableId, request, onRefresh, unknownErr) {
                ReplacementsTabRemoveAction(
                    r,
                    scope,
                    busyId,
                    api,
                    stableId,
                    request,
                    onRefresh,
                    unknownErr,
                    actionError,
                )
            } else null,
            modifier = with(itemScope) { Modifier.appearFade(index).animateItem() },
        )
    }
}
