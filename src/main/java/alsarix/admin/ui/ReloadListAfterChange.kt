package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto

/**
 * Passes the same arguments to reload as the variations wrappers; the detail pane reloads the list
 * this way after an action changed a variation. The MutableState holders are shared with the
 * caller, so reload's updates land directly in the caller's state.
 */
internal suspend fun reloadListAfterChange(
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
