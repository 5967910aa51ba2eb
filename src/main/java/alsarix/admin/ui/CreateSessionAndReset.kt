/*
 * Opens a new weighing session for the stable on the selected date and, on success, points the
 * shared session state at it and returns the screen to recording. The saving flag brackets the
 * request, and a failure only shows the error message, leaving session, positions and phase
 * unchanged.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import alsarix.admin.network.CreateWeighingSessionRequest
import alsarix.admin.network.WeighingApi
import alsarix.admin.network.WeighingSessionDto

/** Άνοιγμα νέας συνεδρίας και επιστροφή στη φάση καταγραφής. */
internal suspend fun createSessionAndReset(
    saving: MutableState<Boolean>,
    api: WeighingApi,
    stableId: String,
    dateIso: MutableState<String>,
    onSessionChanged: (WeighingSessionDto) -> Unit,
    positions: SnapshotStateList<WPosRow>,
    session: MutableState<WeighingSessionDto?>,
    sessionId: MutableState<String?>,
    phase: MutableState<WeighPhase>,
    snackbar: SnackbarHostState,
) {
    saving.value = true
    runCatching {
        api.createSession(
            stableId,
            CreateWeighingSessionRequest(
                sessionDate = dateIso.value,
            ),
        )
    }.onSuccess { s ->
        session.value = s
        sessionId.value = s.id
        onSessionChanged(s)
        // Rows recorded for the previous session are dropped so the new session starts empty.
        positions.clear()
        phase.value = WeighPhase.Record
    }.onFailure { snackbar.showSnackbar(it.message ?: "Σφάλμα.") }
    // Cleared after either outcome because runCatching turns a failed request into a result
    // instead of a thrown exception.
    saving.value = false
}
