/*
 * Deletes the feed by its id and reports the result in a snackbar; reloadKey advances only on
 * success, but toDelete ends null either way.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminReferenceApi
import alsarix.admin.network.FeedAdminDto

internal suspend fun runDeleteFeed(
    api: AdminReferenceApi,
    current: FeedAdminDto,
    snackbar: SnackbarHostState,
    deletedMsg: String,
    toDelete: MutableState<FeedAdminDto?>,
    reloadKey: MutableState<Int>,
    unknownErr: String,
) {
    runCatching { api.deleteFeed(current.id) }
        .onSuccess {
            toDelete.value = null
            reloadKey.value = reloadKey.value + 1
            snackbar.showSnackbar(deletedMsg)
        }
        .onFailure {
            snackbar.showSnackbar(it.message ?: unknownErr)
            // toDelete is cleared only after showSnackbar returns, so the selection stays set
            // while the error is displayed.
            toDelete.value = null
        }
}
