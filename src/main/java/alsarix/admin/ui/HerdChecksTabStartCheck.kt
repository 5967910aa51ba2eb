/*
 * Starts or resumes a herd check for one stable, bootstraps its snapshot, then selects the result
 * and reloads the list. A `starting` flag is raised for the whole sequence, and any failure is
 * shown in a snackbar.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AnimalsApi
import alsarix.admin.network.AlsaRixDto
import alsarix.admin.network.AlsaRixSummaryDto
import alsarix.admin.network.HerdChecksApi
import alsarix.admin.network.OperationDto

/**
 * Ξεκινά ή συνεχίζει τον έλεγχο, κάνει bootstrap το snapshot και ξαναφορτώνει
 * τη λίστα· σε αποτυχία εμφανίζει snackbar.
 */
internal suspend fun startAlsaRix(
    starting: MutableState<Boolean>,
    api: HerdChecksApi,
    stableId: String,
    animalsApi: AnimalsApi,
    operations: List<OperationDto>,
    selectedFull: MutableState<AlsaRixDto?>,
    selectedId: MutableState<String?>,
    items: MutableState<List<AlsaRixSummaryDto>>,
    initialLoad: MutableState<Boolean>,
    refreshing: MutableState<Boolean>,
    error: MutableState<String?>,
    snackbar: SnackbarHostState
) {
    starting.value = true
    // A failure in either the start call or the bootstrap skips selection and reload, and only its
    // message (or a fallback) is shown.
    runCatching {
        val created = api.startOrResume(stableId)
        // Bootstrap post-create snapshot.
        bootstrapSnapshotIfNeeded(animalsApi, stableId, operations, api, created)
    }.onSuccess { full ->
        selectedFull.value = full
        // Selection is set before reloading, so the refreshed list already highlights the new
        // check.
        selectedId.value = full.id
        reload(items, initialLoad, refreshing, error, api, stableId)
    }.onFailure { e ->
        snackbar.showSnackbar(e.message ?: "Σφάλμα")
    }
    // This runs after either the success branch or the failure branch finishes.
    starting.value = false
}
