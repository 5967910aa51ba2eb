package alsarix.admin

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.CreateStableRequest
import alsarix.admin.network.StablesApi

// Creates a stable as the acting user, closes the dialog, refreshes the list and reports the outcome
internal suspend fun createStableAndNotify(
    stablesApi: StablesApi,
    req: CreateStableRequest,
    snackbarHostState: SnackbarHostState,
    stableCreatedMsg: String,
    errorGeneric: String,
    showCreateDialog: MutableState<Boolean>,
    refreshKey: MutableState<Int>,
) {
    try {
        stablesApi.createAsActingUser(req)

        // Runs only if the create call returned without throwing. On failure the dialog stays
        // open, so the entered data is kept.
        showCreateDialog.value = false
        // Changing the counter is what triggers the reload. The number itself carries no meaning.
        refreshKey.value = refreshKey.value + 1
        snackbarHostState.showSnackbar(stableCreatedMsg)
    } catch (e: Exception) {
        // Falls back to the generic text when the exception has no message.
        snackbarHostState.showSnackbar(e.message ?: errorGeneric)
    }
}
