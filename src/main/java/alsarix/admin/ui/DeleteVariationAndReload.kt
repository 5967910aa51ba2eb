/*
 * Deletes one variation through the API; only if that call succeeds does it clear a selection
 * pointing at the deleted item and reload the list with the current filters and paging state.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto

internal suspend fun deleteVariationAndReload(
    api: VariationApi,
    stableId: String,
    target: VariationDto,
    selectedVariation: MutableState<VariationDto?>,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    pageIndex: MutableState<Int>,
    hasMore: MutableState<Boolean>,
    pageSize: Int,
    typeFilter: MutableState<VariationType?>,
    statusFilter: MutableState<VariationStatus?>,
    additionSubFilter: MutableState<AdditionSubType?>,
    removalSubFilter: MutableState<RemovalSubType?>,
    variations: MutableState<List<VariationDto>>,
    unknownErrorText: String,
    hasActiveVariation: MutableState<Boolean>,
) {
    // Only the delete call itself is guarded; failures of the reload propagate.
    runCatching {
        api.delete(stableId, target.id)
    }.onSuccess {
        // Matching is by id, so a selected copy of the deleted variation is cleared even when it
        // is a different object.
        if (selectedVariation.value?.id == target.id) selectedVariation.value = null
        reload(loading, error, pageIndex, hasMore, api, stableId, pageSize, typeFilter, statusFilter, additionSubFilter, removalSubFilter, variations, unknownErrorText, hasActiveVariation)
    }.onFailure {
        // When uiErrorOrThrow yields null, the fixed unknownErrorText is shown instead.
        error.value = uiErrorOrThrow(it) ?: unknownErrorText
    }
}
