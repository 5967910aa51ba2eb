package alsarix.admin

import androidx.compose.runtime.MutableState
import alsarix.admin.network.StableDto

/**
 * Opens the editor unconditionally, ignoring inline mode.
 */
private fun OpenStableEditor(
    s: StableDto,
    editingStable: MutableState<StableDto?>,
): () -> Unit = { editingStable.value = s }
