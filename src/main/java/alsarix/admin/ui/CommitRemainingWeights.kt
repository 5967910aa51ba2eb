package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AnimalWeightDto
import alsarix.admin.network.WeighingApi
import alsarix.admin.network.WeighingSessionDto

/** Καταχώριση των υπόλοιπων ζυγισμάτων. */
internal suspend fun commitRemainingWeights(
    remaining: List<AnimalWeightDto>,
    sessionId: MutableState<String?>,
    api: WeighingApi,
    stableId: String,
    onSessionChanged: (WeighingSessionDto) -> Unit,
    session: MutableState<WeighingSessionDto?>,
    snackbar: SnackbarHostState,
) {
    // The boolean result of weighingCommit is ignored here, so no success message appears; any feedback
    // comes from commit itself.
    val entries = remaining.map { it.weightToEntry() }
    weighingCommit(sessionId, api, stableId, onSessionChanged, session, snackbar, entries)
}
