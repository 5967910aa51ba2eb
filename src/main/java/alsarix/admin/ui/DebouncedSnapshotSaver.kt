package alsarix.admin.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Debounced snapshot save wrapper for any per-datasheet screen, to batch rapid edits.
 *
 * Usage:
 * ```
 * val saver = rememberDebouncedSnapshotSaver(datasheetId) { snapshot ->
 *     apiClient.updateSnapshot(datasheetId, AnimalsSnapshot(animals), ifMatch)
 * }
 *
 * // On every edit:
 * saver.schedule(AnimalsSnapshot(animals = updatedAnimals))
 *
 * // Before closing the sheet:
 * saver.flushNow()
 *
 * // For the UI indicator:
 * if (saver.isSaving) SavingIndicator()
 * ```
 *
 * @param debounceMs Wait this long after the last edit before saving (e.g., 3000).
 * @param maxIntervalMs Never wait longer than this between saves, even if edits keep arriving (e.g., 30000).
 * @param onSave Suspend function called with the latest pending value; it throws when the save fails.
 */
class DebouncedSnapshotSaver<T>(
    private val scope: CoroutineScope,
    private val debounceMs: Long = 3000,
    private val maxIntervalMs: Long = 30_000,
    private val onSave: suspend (T) -> Unit,
) {
    /** True while a save is being transmitted. Use to show a "Saving..." indicator in the UI. */
    var isSaving: Boolean by mutableStateOf(false)
        private set

    /** True if there's a scheduled save pending (not yet flushed). */
    var hasPendingChanges: Boolean by mutableStateOf(false)
        private set

    private var pendingJob: Job? = null
    /**
     * Zero means no flush has happened yet, so schedule never shortens the first delay.
     */
    private var lastFlushAt: Long = 0L
    private var pendingValue: T? = null

    /**
     * Schedule a save with the given value. If called again before the previous save flushes,
     * the latest value replaces it. Waits debounceMs before saving.
     *
     * Also respects maxIntervalMs: won't wait longer than that since the last flush.
     */
    fun schedule(value: T) {
        pendingValue = value
        hasPendingChanges = true

        // Cancel any pending save
        pendingJob?.cancel()

        // The delay is limited by the time since the last flush finished. With the defaults, a
        // flush 28000 ms ago gives 31000 > 30000, so the delay is 2000. A flush 31000 ms ago gives
        // a delay of 0.
        val now = currentTimeMillisCompat()
        val sinceLastFlush = now - lastFlushAt

        val effectiveDelay =
            if (lastFlushAt > 0L && sinceLastFlush + debounceMs > maxIntervalMs) {
                // Would exceed max interval; shorten the delay to stay within it
                (maxIntervalMs - sinceLastFlush).coerceAtLeast(0)
            } else {
                debounceMs
            }

        // Only the latest job survives, so a burst of edits ends in one save of the newest value.
        pendingJob =
            scope.launch {
                delay(effectiveDelay)
                flushInternal()
            }
    }

    /**
     * Immediately flush any pending save, cancelling the debounce timer.
     * Call this before closing the sheet, before confirming a destructive op, or on back-button.
     */
    suspend fun flushNow() {
        // Cancel first so the timer cannot start a second save of the same value.
        pendingJob?.cancel()
        flushInternal()
    }

    /**
     * Internal: actually perform the save.
     */
    private suspend fun flushInternal() {
        // With nothing ever scheduled there is no save and no timestamp update.
        val toSave = pendingValue ?: return
        isSaving = true
        val saved = try {
            onSave(toSave)
            true
        } catch (_: Throwable) {
            // Save errors are shown by onSave; the value stays pending, so the next flush tries again
            false
        }
        isSaving = false
        // Only clear pending if the save went through and nothing new arrived during it
        if (saved && pendingValue === toSave) {
            hasPendingChanges = false
        }
        // Stamped after onSave returns, so maxIntervalMs counts from the end of a save.
        lastFlushAt = currentTimeMillisCompat()
    }
}
