package alsarix.admin.ui

import androidx.compose.runtime.DisposableEffectResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Returned from a DisposableEffect; dispose runs when the effect leaves composition or its keys
 * change.
 */
internal class PendingSaveDisposable(
    private val saver: DebouncedSnapshotSaver<AlsaRixSnapshotPayload>,
) : DisposableEffectResult {
    override fun dispose() {
        // The saver's own scope ends with the composition, so a pending save is flushed on a scope
        // of its own; otherwise it would be lost when the sheet closes.
        if (saver.hasPendingChanges) {
            CoroutineScope(Dispatchers.Default).launch { saver.flushNow() }
        }
    }
}
