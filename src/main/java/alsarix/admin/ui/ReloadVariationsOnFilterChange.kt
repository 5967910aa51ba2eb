package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto

/**
 * Same as the other load effect: all loading, paging, filter and result state goes to
 * reload unchanged, so both entry points reload the list identically.
 */
internal suspend fun reloadVariationsOnFilterChange(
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
    // The shared reload keeps paging, filters and hasActiveVariation handled in one place instead
    // of repeating that logic here.
    reload(loading, error, pageIndex, hasMore, api, stableId, pageSize, typeFilter, statusFilter, additionSubFilter, removalSubFilter, variations, unknownErrorText, hasActiveVariation)
}
