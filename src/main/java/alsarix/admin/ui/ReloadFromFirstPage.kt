/*
 * Passes a reload request, along with the shared loading, error, paging, filter and list states,
 * straight to reloadVariations without changing any argument.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto

/**
 * Takes the filter states as MutableState holders rather than their current values, so the callee
 * reads them itself and nothing is fixed when this is called.
 */
internal suspend fun reloadFromFirstPage(
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    pageIndex: MutableState<Int>,
    hasMore: MutableState<Boolean>,
    api: VariationApi,
    stableId: String,
    pageSize: Int,
    typeFilter: MutableState<VariationType?>,
    statusFilter: MutableState<VariationStatus?>,
    additionSubFilter: MutableState<AdditionSubType?>,
    removalSubFilter: MutableState<RemovalSubType?>,
    variations: MutableState<List<VariationDto>>,
    unknownErrorText: String,
    hasActiveVariation: MutableState<Boolean>,
) {
    // Named arguments keep the many same-typed MutableState parameters from being swapped by
    // position.
    reloadVariations(
        loading = loading,
        error = error,
        pageIndex = pageIndex,
        hasMore = hasMore,
        api = api,
        stableId = stableId,
        pageSize = pageSize,
        typeFilter = typeFilter,
        statusFilter = statusFilter,
        additionSubFilter = additionSubFilter,
        removalSubFilter = removalSubFilter,
        variations = variations,
        unknownErrorText = unknownErrorText,
        hasActiveVariation = hasActiveVariation,
    )
}
