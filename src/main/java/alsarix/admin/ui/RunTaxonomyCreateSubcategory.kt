/*
 * Creates a subcategory from the request and reports the result in a snackbar; on success it first
 * clears showCreateSubcategory and bumps reloadKey.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminReferenceApi
import alsarix.admin.network.FeedSubcategoryUpsertRequest

internal suspend fun runTaxonomyCreateSubcategory(
    api: AdminReferenceApi,
    request: FeedSubcategoryUpsertRequest,
    snackbar: SnackbarHostState,
    subCreatedMsg: String,
    showCreateSubcategory: MutableState<Boolean>,
    reloadKey: MutableState<Int>,
    unknownErr: String,
) {
    api
        .runCatching { createFeedSubcategory(request) }
        .onSuccess {
            showCreateSubcategory.value = false
            // A new value, e.g. 4 becoming 5, is the change readers of reloadKey can react to.
            reloadKey.value += 1
            snackbar.showSnackbar(subCreatedMsg)
        }.onFailure { e ->
            snackbar.showSnackbar(e.message ?: unknownErr)
        }
}
