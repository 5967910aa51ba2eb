package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto

/**
 * Forwards every argument unchanged to reload by name, so a renamed or reordered parameter there
 * must be matched here. The filters and paging state are passed as MutableState, so reload can
 * reset the page index and replace the list and flags in place.
 */
internal suspend fun reloadVariations(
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

/**
 * The one reload of the variations list: the first page with the filters as they are now, which
 * replaces the list; [hasMore] tells whether a further page exists and [hasActiveVariation] whether
 * a loaded variation is still pending or submitted. A failure leaves the list and shows [error].
 */
internal suspend fun reload(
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
    loading.value = true
    error.value = null
    pageIndex.value = 1
    runCatching {
        api.list(
            stableId = stableId,
            pageIndex = 1,
            pageSize = pageSize,
            status = statusFilter.value?.serverName,
            type = typeFilter.value?.serverName,
            additionType = additionSubFilter.value?.serverName,
            removalType = removalSubFilter.value?.serverName,
        )
    }.onSuccess { page ->
        variations.value = page.items
        // Example: page 1 of size 20 with totalCount 45 gives 20 < 45, so more remain.
        hasMore.value = page.pageIndex * page.pageSize < page.totalCount
        hasActiveVariation.value = page.items.any {
            val status = VariationStatus.fromServer(it.status)
            status == VariationStatus.Pending || status == VariationStatus.Submitted
        }
    }.onFailure { error.value = it.uiErrorOrThrow() ?: unknownErrorText }
    loading.value = false
}
