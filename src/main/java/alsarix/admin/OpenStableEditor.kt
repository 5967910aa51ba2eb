/*
 * Builds a callback that stores the given stable in the editing state.
 */
package alsarix.admin

import androidx.compose.runtime.MutableState
import alsarix.admin.network.StableDto

internal fun OpenStableEditor(
    s: StableDto,
    editingStable: MutableState<StableDto?>,
): () -> Unit = { editingStable.value = s }
