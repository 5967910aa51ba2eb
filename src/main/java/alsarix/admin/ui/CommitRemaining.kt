/*
 * Turns each remaining milk test into an entry and commits them all in one call to commit, passing
 * the session id, session state, API, stable id, change callback and snackbar through unchanged.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AnimalMilkTestDto
import alsarix.admin.network.MilkRecordingApi
import alsarix.admin.network.MilkRecordingSessionDto

internal suspend fun commitRemaining(
    remaining: List<AnimalMilkTestDto>,
    sessionIdState: MutableState<String?>,
    api: MilkRecordingApi,
    stableId: String,
    sessionState: MutableState<MilkRecordingSessionDto?>,
    onSessionChanged: (MilkRecordingSessionDto?) -> Unit,
    snackbar: SnackbarHostState,
) {
    // Builds every entry before anything is committed, so commit gets the whole list in the
    // original order.
    val entries = remaining.map {
        testToEntry(it)
    }
    commit(sessionIdState, api, stableId, sessionState, onSessionChanged, snackbar, entries)
}
