/*
 * Renders the list row at an index as a GroupCard. Its callbacks write that row's group into the
 * shared openedGroup, editing or deleteConfirm state.
 */
package alsarix.admin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import alsarix.admin.network.GroupDto

class GroupListItem(
    private val items: List<GroupDto>,
    private val selected: GroupDto?,
    private val openedGroup: MutableState<GroupDto?>,
    private val editing: MutableState<GroupDto?>,
    private val deleteConfirm: MutableState<GroupDto?>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val g = items[index]
        // Compares by id, so a selected object that is a different instance with the same id still
        // highlights.
        val selectedHere = selected?.id == g.id
        // remember keyed on g keeps these lambda instances across recompositions until the row's
        // group changes, giving GroupCard stable callbacks.
        val onOpen = remember(g) { { openedGroup.value = g } }
        val onEdit = remember(g) { { editing.value = g } }
        val onDelete = remember(g) { { deleteConfirm.value = g } }
        GroupCard(
            g = g,
            isSelected = selectedHere,
            onOpen = onOpen,
            onEdit = onEdit,
            onDelete = onDelete,
            modifier = with(scope) { Modifier.appearFade(index).animateItem() },
        )
    }
}
