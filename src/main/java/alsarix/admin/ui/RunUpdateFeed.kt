/*
 * Sends the request as an update for the current feed's id, then on success clears editing,
 * increments reloadKey and shows updatedMsg.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminReferenceApi
import alsarix.admin.network.FeedAdminDto
import alsarix.admin.network.FeedUpsertRequest

internal suspend fun runUpdateFeed(
    api: AdminReferenceApi,
    current: FeedAdminDto,
    request: FeedUpsertRequest,
    snackbar: SnackbarHostState,
    updatedMsg: String,
    editing: MutableState<FeedAdminDto?>,
    reloadKey: MutableState<Int>,
    unknownErr: String,
) {
    runCatching { api.updateFeed(current.id, request) }
        .onSuccess {
            editing.value = null
            reloadKey.value = reloadKey.value + 1
            snackbar.showSnackbar(updatedMsg)
        }
        .onFailure { snackbar.showSnackbar(it.message ?: unknownErr) }
}
