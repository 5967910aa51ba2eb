/*
 * Renders one lazy-list row as a TagApplicationCard. It wires up selection toggling, and a delete
 * request only for rows whose status isn't Completed.
 */
package alsarix.admin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import alsarix.admin.network.TagApplicationDto

@Composable
internal fun LazyItemScope.TagItemContent(
    index: Int,
    items: List<TagApplicationDto>,
    operations: List<String>,
    sel: TagApplicationDto?,
    selected: MutableState<TagApplicationDto?>,
    deleteConfirm: MutableState<TagApplicationDto?>,
) {
    val r = items[index]
    val itemModifier = Modifier.appearFade(index).animateItem()
    val selectedCard = sel?.id == r.id
    // Keyed on sel as well as r because the callback compares against the captured sel; a stale
    // key would toggle against an outdated selection.
    val onToggle = remember(sel, r) { selectTagAction(sel, r, selected) }
    // Completed rows pass null as onDeleteRequest.
    val onDeleteRow = if (r.status != TagApplicationStatusUi.Completed.serverName) {
        remember(r) { confirmDeleteAction(r, deleteConfirm) }
    } else {
        null
    }
    TagApplicationCard(
        application = r,
        modifier = itemModifier,
        operationCatalog = operations,
        selected = selectedCard,
        onToggleSelect = onToggle,
        onDeleteRequest = onDeleteRow,
    )
}
