/*
 * Deletes the given subcategory by its id and reports the result in a snackbar, falling back to
 * unknownErr when the exception has no message.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminReferenceApi
import alsarix.admin.network.FeedSubcategoryAdminDto

internal suspend fun runTaxonomyDeleteSubcategory(
    api: AdminReferenceApi,
    sub: FeedSubcategoryAdminDto,
    snackbar: SnackbarHostState,
    subDeletedMsg: String,
    deletingSubcategory: MutableState<FeedSubcategoryAdminDto?>,
    reloadKey: MutableState<Int>,
    unknownErr: String,
) {
    api
        .runCatching { deleteFeedSubcategory(sub.id) }
        .onSuccess {
            deletingSubcategory.value = null
            reloadKey.value += 1
            snackbar.showSnackbar(subDeletedMsg)
        }.onFailure { e ->
            snackbar.showSnackbar(e.message ?: unknownErr)
            // Cleared on failure too, after showSnackbar suspends until dismissed, so
            // deletingSubcategory is null whichever way the call ends.
            deletingSubcategory.value = null
        }
}
