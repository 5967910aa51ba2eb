package alsarix.admin.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlin.time.Clock

/**
 * Current time in milliseconds since epoch.
 * KMP-compatible: uses kotlin.time.Clock.
 */
internal fun currentTimeMillisCompat(): Long {
    // This is wall-clock time, so a system clock change can make the gap between two readings jump
    // or go negative.
    return Clock.System.now().toEpochMilliseconds()
}

/**
 * Create a [DebouncedSnapshotSaver] scoped to the current Composition.
 *
 * @param key1 Optional key (e.g., datasheetId) to recreate the saver if it changes.
 * @param debounceMs Save delay in milliseconds.
 * @param maxIntervalMs Max wait between saves in milliseconds.
 * @param onSave Suspend function that performs the actual save.
 */
@Composable
fun <T> rememberDebouncedSnapshotSaver(
    key1: Any? = null,
    debounceMs: Long = 3000,
    maxIntervalMs: Long = 30_000,
    onSave: suspend (T) -> Unit,
): DebouncedSnapshotSaver<T> {
    // This scope is cancelled when the composable leaves composition. An unflushed save is then
    // dropped unless flushNow ran.
    val scope = rememberCoroutineScope()
    // onSave is not a key, so the lambda from the first composition is kept until a key changes.
    return remember(key1, debounceMs, maxIntervalMs) {
        // A change to key1, debounceMs or maxIntervalMs builds a new saver, and this call returns
        // that one from then on.
        DebouncedSnapshotSaver(scope, debounceMs, maxIntervalMs, onSave)
    }
}
