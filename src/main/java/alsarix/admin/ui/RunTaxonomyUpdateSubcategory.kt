/*
 * Sends the request as an update to the subcategory with sub's id and reports the result in a
 * snackbar; on success it clears editingSubcategory and bumps reloadKey first.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminReferenceApi
import alsarix.admin.network.FeedSubcategoryAdminDto
import alsarix.admin.network.FeedSubcategoryUpsertRequest

internal suspend fun runTaxonomyUpdateSubcategory(
    api: AdminReferenceApi,
    sub: FeedSubcategoryAdminDto,
    request: FeedSubcategoryUpsertRequest,
    snackbar: SnackbarHostState,
    subUpdatedMsg: String,
    editingSubcategory: MutableState<FeedSubcategoryAdminDto?>,
    reloadKey: MutableState<Int>,
    unknownErr: String,
) {
    // Any exception from the call goes to onFailure, where editingSubcategory keeps its value and
    // reloadKey is unchanged.
    api
        .runCatching { updateFeedSubcategory(sub.id, request) }
        .onSuccess {
            editingSubcategory.value = null
            reloadKey.value += 1
            snackbar.showSnackbar(subUpdatedMsg)
        }.onFailure { e ->
            snackbar.showSnackbar(e.message ?: unknownErr)
        }
}
