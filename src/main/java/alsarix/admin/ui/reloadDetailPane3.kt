package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto

/**
 * Passes the same arguments to reload as the variations wrappers, and also requests
 * refreshPetProfilePhoto = true. That flag is the only difference from reloadVariations16, so
 * removing it makes this call identical to the plain variations reload. The MutableState holders
 * are shared with the caller, so reload's updates land directly in the caller's state.
 */
private suspend fun reloadDetailPane3(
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
    unknownError: String,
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
    unknownError = unknownError,
    hasActiveVariation = hasActiveVariation,
    refreshPetProfilePhoto = true,
)
