/*
 * Deletes one session through the API, bumps a shared refresh counter that other code can watch to
 * reload, and shows a snackbar when the call fails.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.MilkRecordingApi
import alsarix.admin.network.MilkSessionSummaryDto

internal class MilkRecordingDeleteAction(
    private val api: MilkRecordingApi,
    private val stableId: String,
    private val t: MilkSessionSummaryDto,
    private val refreshKey: MutableState<Int>,
    private val snackbar: SnackbarHostState,
) {
    suspend fun execute() {
        val id = t.id
        // The fixed message is used only when uiErrorOrThrow returns null.
        runCatching { api.deleteSession(stableId, id) }.onSuccess { refreshKey.value = refreshKey.value + 1 }
            .onFailure { snackbar.showSnackbar(it.uiErrorOrThrow() ?: "Αποτυχία διαγραφής ημέρας ελέγχου.") }
        // Runs even when the delete fails, after its message, so the list refreshes either way.
        refreshKey.value = refreshKey.value + 1
    }
}
