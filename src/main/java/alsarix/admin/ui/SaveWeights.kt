package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AnimalWeightDto
import alsarix.admin.network.WeighingApi
import alsarix.admin.network.WeighingSessionDto

/** Αποθήκευση των ζυγισμάτων· σε επιτυχία εμφανίζει μήνυμα με το πλήθος τους. */
internal suspend fun saveWeights(
    combined: List<AnimalWeightDto>,
    snackbar: SnackbarHostState,
    count: Int,
    sessionId: MutableState<String?>,
    api: WeighingApi,
    stableId: String,
    onSessionChanged: (WeighingSessionDto) -> Unit,
    session: MutableState<WeighingSessionDto?>,
) {
    // Each weight is mapped to an entry before sending, so an empty list still goes through weighingCommit
    // and the snackbar may report zero.
    val entries = combined.map { it.weightToEntry() }
    val res = weighingCommit(sessionId, api, stableId, onSessionChanged, session, snackbar, entries)
    // The message shows only when weighingCommit returns true, and it uses the count passed in rather than
    // the size of the list.
    if (res) {
        snackbar.showSnackbar("Προστέθηκαν $count ζυγίσματα.")
    }
}
