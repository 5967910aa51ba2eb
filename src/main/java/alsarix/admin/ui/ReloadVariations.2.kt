package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto

// Reloads the variation list from the first page.
suspend fun reloadVariations(
    loading: MutableState<Boolean>,
    error: MutableState<String>,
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
    // Delegates to reload with reset = true, so paging starts again from the first page instead of
    // appending; every state holder is passed through unchanged, and reload alone decides how
    // loading, error and the list are updated.
    alsarix.admin.ui.reload(
        loading, error, pageIndex, hasMore, api, stableId, pageSize,
        typeFilter, statusFilter, additionSubFilter, removalSubFilter,
        variations, unknownErrorText, hasActiveVariation, reset = true
    )
}
