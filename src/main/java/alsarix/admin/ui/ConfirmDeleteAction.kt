/*
 * Builds a click callback that records row r as the pending delete target.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.TagApplicationDto

internal fun confirmDeleteAction(
    r: TagApplicationDto,
    deleteConfirm: MutableState<TagApplicationDto?>,
): () -> Unit = { deleteConfirm.value = r }
