package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import alsarix.admin.network.WeighingApi
import alsarix.admin.network.WeighingSummaryDto

internal suspend fun deleteSessionAndRefresh(
    api: WeighingApi,
    stableId: String,
    session: WeighingSummaryDto,
    refreshKeyDelegate: MutableState<Int>,
    snackbar: SnackbarHostState,
) {
    var refreshKey by refreshKeyDelegate
    // The list is refreshed whether or not the delete succeeded; a failure is shown first.
    runCatching { api.deleteSession(stableId, session.id) }
        .onFailure { snackbar.showSnackbar(it.uiErrorOrThrow() ?: "Αποτυχία διαγραφής ζυγίσματος.") }
    // The key is always bumped, even when the delete throws, so observers reload from the server
    // state.
    refreshKey += 1
}
