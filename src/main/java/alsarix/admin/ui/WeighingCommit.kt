package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AnimalWeightDto
import alsarix.admin.network.SyncWeighingSessionRequest
import alsarix.admin.network.WeighingApi
import alsarix.admin.network.WeighingSessionDto
import alsarix.admin.network.WeightEntryDto

/** A stored weight as the entry that sends it again. */
internal fun AnimalWeightDto.weightToEntry() = WeightEntryDto(animalId, positionNumber, scanPosition, weightKg, notes)

/**
 * Replaces the weighing's weights with [entries]; the answer becomes the shown session. A failure
 * shows in the snackbar. True when saved.
 */
internal suspend fun weighingCommit(
    sessionId: MutableState<String?>,
    api: WeighingApi,
    stableId: String,
    onSessionChanged: (WeighingSessionDto) -> Unit,
    session: MutableState<WeighingSessionDto?>,
    snackbar: SnackbarHostState,
    entries: List<WeightEntryDto>,
): Boolean {
    // Without a session id nothing is sent, no snackbar shows, and the result is false.
    val id = sessionId.value ?: return false
    // The local session is set before onSessionChanged runs, so the callback already sees the
    // saved answer.
    return runCatching { api.syncSession(stableId, id, SyncWeighingSessionRequest(entries)) }
        .onSuccess { session.value = it; onSessionChanged(it) }
        .onFailure { snackbar.showSnackbar(it.uiErrorOrThrow() ?: "Αποτυχία αποθήκευσης ζυγισμάτων.") }
        .isSuccess
}
