/*
 * Builds a toggle callback. It compares against the captured sel snapshot, so clicking the
 * selected row clears the selection and clicking any other row selects it.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.TagApplicationDto

internal fun selectTagAction(
    sel: TagApplicationDto?,
    r: TagApplicationDto,
    selected: MutableState<TagApplicationDto?>,
): () -> Unit = {
    selected.value = if (sel?.id == r.id) null else r
}
