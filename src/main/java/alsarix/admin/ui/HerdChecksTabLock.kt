/*
 * Locks one check through the API under a busy flag; on success the returned check replaces the
 * detail only if it is the selected one, then the list is reloaded, and on failure the error text
 * is shown.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AlsaRixDto
import alsarix.admin.network.AlsaRixSummaryDto
import alsarix.admin.network.HerdChecksApi
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.lockAlsaRix(
    locking: MutableState<Boolean>,
    api: HerdChecksApi,
    stableId: String,
    targetId: String,
    selectedId: MutableState<String?>,
    selectedFull: MutableState<AlsaRixDto?>,
    items: MutableState<List<AlsaRixSummaryDto>>,
    initialLoad: MutableState<Boolean>,
    refreshing: MutableState<Boolean>,
    error: MutableState<String?>,
    snackbar: SnackbarHostState,
) {
    locking.setLocking(true)
    runCatching { api.lock(stableId, targetId) }
        .onSuccess { hc ->
            if (targetId == selectedId.readSelectedId()) selectedFull.setSelectedFull(hc)
            reload(items, initialLoad, refreshing, error, api, stableId)
        }
        .onFailure { e -> snackbar.showSnackbar(e.message ?: "Σφάλμα") }
    // Reached after either outcome, but on failure only once showSnackbar returns, since it
    // suspends until the message is dismissed.
    locking.setLocking(false)
}
