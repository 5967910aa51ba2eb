/*
 * Suspends until the leave request settles, then clears the pending stable on both success and
 * failure, so the prompt never stays open after an error.
 */
package alsarix.admin

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.StableDto
import alsarix.admin.network.StablesApi

// Leaves the target stable, clears the pending selection, refreshes the list and reports the outcome
internal suspend fun leaveStableAndNotify(
    stablesApi: StablesApi,
    target: StableDto,
    snackbarHostState: SnackbarHostState,
    stableLeftMsg: String,
    errorGeneric: String,
    leavingStable: MutableState<StableDto?>,
    refreshKey: MutableState<Int>,
) {
    try {
        stablesApi.leave(target.id)

        leavingStable.value = null
        // The new value, such as 3 becoming 4, is what lets anything observing this key reload the
        // list.
        refreshKey.value = refreshKey.value + 1
        snackbarHostState.showSnackbar(stableLeftMsg)
    } catch (e: Exception) {
        leavingStable.value = null
        // A null exception message falls back to the generic error text.
        snackbarHostState.showSnackbar(e.message ?: errorGeneric)
    }
}
