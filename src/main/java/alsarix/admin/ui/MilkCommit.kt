package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AnimalMilkTestDto
import alsarix.admin.network.MilkRecordingApi
import alsarix.admin.network.MilkRecordingSessionDto
import alsarix.admin.network.MilkTestEntryDto
import alsarix.admin.network.SyncMilkSessionRequest

/** A stored test as the entry that sends it again. */
internal fun testToEntry(t: AnimalMilkTestDto) = MilkTestEntryDto(
    t.animalId, t.positionNumber, t.scanPosition, t.measuredYieldKg, t.fatPct, t.proteinPct, t.somaticCellCountK, t.healthFlag, t.notes,
)

/**
 * Replaces the test day's tests with [entries], keeping its empty stalls and flock total; the
 * answer becomes the shown session. A failure shows in the snackbar. True when saved.
 */
internal suspend fun commit(
    sessionIdState: MutableState<String?>,
    api: MilkRecordingApi,
    stableId: String,
    sessionState: MutableState<MilkRecordingSessionDto?>,
    onSessionChanged: (MilkRecordingSessionDto?) -> Unit,
    snackbar: SnackbarHostState,
    entries: List<MilkTestEntryDto>,
): Boolean {
    // Without a session id there is nothing to sync to, so this returns false with no request and
    // no snackbar.
    val id = sessionIdState.value ?: return false
    val session = sessionState.value
    // The sync replaces the whole day, so the shown session's empty stalls and flock total are
    // sent back with it. If no session is shown, these are none and null.
    val request = SyncMilkSessionRequest(entries, session?.emptyPositions.orEmpty(), session?.totalFlockDailyYieldKg)
    return runCatching { api.syncSession(stableId, id, request) }
        .onSuccess { sessionState.value = it; onSessionChanged(it) }
        .onFailure { snackbar.showSnackbar(it.uiErrorOrThrow() ?: "Αποτυχία αποθήκευσης μετρήσεων.") }
        .isSuccess
}
