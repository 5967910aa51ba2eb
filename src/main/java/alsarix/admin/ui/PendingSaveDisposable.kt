package alsarix.admin.ui

import androidx.compose.runtime.DisposableEffectResult

/**
 * Returned from a DisposableEffect; dispose runs when the effect leaves composition or its keys
 * change.
 */
private class PendingSaveDisposable(
    private val saver: DebouncedSnapshotSaver<AlsaRixSnapshotPayload>,
) : DisposableEffectResult {
    override fun dispose() {
        // Pending changes are checked but nothing is done with them here.
        if (saver.hasPendingChanges) {
        }
    }
}
