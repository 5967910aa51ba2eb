package alsarix.admin

import androidx.compose.runtime.MutableState
import alsarix.admin.network.StableDto

/** In inline mode the stable is opened in the editor, otherwise the click is passed on. */
internal fun StableClickAction(
    inlineMode: Boolean,
    s: StableDto,
    onStableClick: (StableDto) -> Unit,
    editingStable: MutableState<StableDto?>,
): () -> Unit = {
    if (inlineMode) editingStable.value = s else onStableClick(s)
}
