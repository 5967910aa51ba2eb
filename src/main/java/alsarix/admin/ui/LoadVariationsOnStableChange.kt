package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto

/**
 * Loads the variations list by handing every piece of screen state to reload, which
 * writes results and errors back through the same MutableState holders.
 */
internal suspend fun loadVariationsOnStableChange(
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
    // Passes the current filter holders themselves, not their values, so the reload reads whatever
    // filters are set at the moment it runs.
    reload(loading, error, pageIndex, hasMore, api, stableId, pageSize, typeFilter, statusFilter, additionSubFilter, removalSubFilter, variations, unknownErrorText, hasActiveVariation)
}
