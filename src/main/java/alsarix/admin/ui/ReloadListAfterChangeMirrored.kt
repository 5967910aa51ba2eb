package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto

/**
 * Identical to reloadListAfterChange. The two detail-pane wrappers stay interchangeable only while their
 * argument lists match, so a change to one must be copied to the other.
 */
private suspend fun reloadListAfterChangeMirrored(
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
