package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AnimalWeightDto
import alsarix.admin.network.WeighingApi
import alsarix.admin.network.WeighingSessionDto

/** Καταχώριση των υπόλοιπων ζυγισμάτων. */
private suspend fun commitRemainingWeights(
    remaining: List<AnimalWeightDto>,
    sessionId: MutableState<String>,
    api: WeighingApi,
    stableId: String,
    onSessionChanged: (WeighingSessionDto) -> Unit,
    session: MutableState<WeighingSessionDto>,
    snackbar: SnackbarHostState,
) {
    // The boolean result of commit is ignored here, so no success message appears; any feedback
    // comes from commit itself.
    val entries = remaining.map { weightToEntry(it) }
    commit(sessionId, api, stableId, onSessionChanged, session, snackbar, entries)
}
