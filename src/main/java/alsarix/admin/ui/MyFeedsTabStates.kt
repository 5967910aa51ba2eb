package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.CatalogFeedDto
import alsarix.admin.network.StableFeedDto

// The My feeds tab's state, read and written through these one-line helpers by its actions.

internal fun setEditingFeed(state: MutableState<StableFeedDto?>, feed: StableFeedDto?) { state.value = feed }

// The catalog picker.
internal fun pickerHasMore(state: MutableState<Boolean>): Boolean = state.value
internal fun pickerLoading(state: MutableState<Boolean>): Boolean = state.value
internal fun pickerAdding(state: MutableState<Boolean>): Boolean = state.value
internal fun isAdding(state: MutableState<Boolean>): Boolean = state.value
internal fun pickerPageIndex(state: MutableState<Int>): Int = state.value
internal fun pickerDebouncedSearch(state: MutableState<String>): String = state.value
internal fun pickerItems(state: MutableState<List<CatalogFeedDto>>): List<CatalogFeedDto> = state.value
internal fun readPendingPick(state: MutableState<CatalogFeedDto?>): CatalogFeedDto? = state.value
internal fun setPickerLoading(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setPickerHasMore(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setPickerAdding(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setPickerPageIndex(state: MutableState<Int>, value: Int) { state.value = value }
internal fun setPickerItems(state: MutableState<List<CatalogFeedDto>>, value: List<CatalogFeedDto>) { state.value = value }
internal fun setPickerError(state: MutableState<String?>, value: String?) { state.value = value }
internal fun setPickerPendingPick(state: MutableState<CatalogFeedDto?>, value: CatalogFeedDto?) { state.value = value }

// The edit dialog.
internal fun dialogName(state: MutableState<String>): String = state.value
internal fun dialogDryMatter(state: MutableState<String>): String = state.value
internal fun dialogCrudeProtein(state: MutableState<String>): String = state.value
internal fun dialogNetEnergy(state: MutableState<String>): String = state.value
internal fun dialogCrudeFiber(state: MutableState<String>): String = state.value
internal fun dialogNdf(state: MutableState<String>): String = state.value
internal fun dialogCalcium(state: MutableState<String>): String = state.value
internal fun dialogPhosphorus(state: MutableState<String>): String = state.value
internal fun dialogSodium(state: MutableState<String>): String = state.value
internal fun dialogMaxDm(state: MutableState<String>): String = state.value
internal fun dialogMaxDmYoung(state: MutableState<String>): String = state.value
internal fun dialogMinDm(state: MutableState<String>): String = state.value
internal fun dialogMinDmYoung(state: MutableState<String>): String = state.value
internal fun dialogMaxAdvisory(state: MutableState<Boolean>): Boolean = state.value
internal fun dialogScopeParent(state: MutableState<Boolean>): Boolean = state.value
internal fun setDialogError(state: MutableState<String>, value: String) { state.value = value }
internal fun setDialogSubmitting(state: MutableState<Boolean>, value: Boolean) { state.value = value }
