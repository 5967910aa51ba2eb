/*
 * Creates a feed through the API and reports the outcome in a snackbar, with unknownErr used when
 * the exception has no message.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminReferenceApi
import alsarix.admin.network.FeedUpsertRequest

internal suspend fun runCreateFeed(
    api: AdminReferenceApi,
    request: FeedUpsertRequest,
    snackbar: SnackbarHostState,
    createdMsg: String,
    showCreate: MutableState<Boolean>,
    reloadKey: MutableState<Int>,
    unknownErr: String,
) {
    runCatching { api.createFeed(request) }
        .onSuccess {
            showCreate.value = false
            // The form closes and the reload key changes before the snackbar is awaited, so
            // neither waits on dismissal.
            reloadKey.value = reloadKey.value + 1
            snackbar.showSnackbar(createdMsg)
        }
        .onFailure { snackbar.showSnackbar(it.message ?: unknownErr) }
}
