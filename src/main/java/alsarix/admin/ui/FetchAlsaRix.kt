package alsarix.admin.ui

import alsarix.admin.network.AlsaRixDto
import alsarix.admin.network.HerdChecksApi
import kotlinx.coroutines.CoroutineScope

// Reloads the check from the API; failures are ignored.
suspend fun CoroutineScope.fetchAlsaRix(api: HerdChecksApi, stableId: String, check: AlsaRixDto, onCheckUpdated: (AlsaRixDto) -> Unit) {
    // runCatching also catches CancellationException; on any failure onCheckUpdated is skipped and
    // the caller keeps its old check.
    runCatching { api.get(stableId, check.id) }
        .onSuccess { onCheckUpdated(it) }
}
