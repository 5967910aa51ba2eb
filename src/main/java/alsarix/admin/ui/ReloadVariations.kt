package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto

/**
 * Forwards every argument unchanged to reload by name, so a renamed or reordered parameter there
 * must be matched here. The filters and paging state are passed as MutableState, so reload can
 * reset the page index and replace the list and flags in place.
 */
private suspend fun reloadVariations(
    loading: MutableState<Boolean>,
    error: MutableState<String>,
    pageIndex: MutableState<Int>,
    hasMore: MutableState<Boolean>,
    api: VariationApi,
    stableId: String,
    pageSize: Int,
    typeFilter: MutableState<VariationType>,
    statusFilter: MutableState<VariationStatus>,
    additionSubFilter: MutableState<AdditionSubType>,
    removalSubFilter: MutableState<RemovalSubType>,
    variations: MutableState<List<VariationDto>>,
    unknownErrorText: String,
    hasActiveVariation: MutableState<Boolean>,
) = reload(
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
