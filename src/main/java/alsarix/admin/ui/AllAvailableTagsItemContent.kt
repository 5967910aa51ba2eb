/*
 * Builds the content of each row in the lazy tag list from one animal's pair of data. Every row
 * gets a remembered callback that runs the tag-replacement API call in the given scope. Progress,
 * the remaining replacements and error messages are kept in MutableState holders that the caller
 * owns. The row reads applyingKey back when it renders.
 */
package alsarix.admin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.AnimalsApi
import alsarix.admin.network.ApplyTagReplacementRequest
import alsarix.admin.network.AvailableTagReplacementDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * `itemContent` for the all-available-tags list: renders the animal group and applies a
 * tag replacement when one is chosen, dropping it from the list on success.
 */
internal class AllAvailableTagsItemContent(
    private val items: List<Pair<AnimalDto?, List<AvailableTagReplacementDto>>>,
    private val scope: CoroutineScope,
    private val animalsApi: AnimalsApi,
    private val stableId: String,
    private val onTagApplied: () -> Unit,
    private val applyingKey: MutableState<String?>,
    private val itemsState: MutableState<List<AvailableTagReplacementDto>>,
    private val errorState: MutableState<String?>,
) {
    @Composable
    fun invoke(itemScope: LazyItemScope, index: Int) {
        // Only the replacements half of the pair is used here, and the animal is ignored.
        val (_, replacements) = items[index]
        // The callback is remembered while scope, animalsApi, stableId and onTagApplied stay
        // equal, so the row keeps the same callback across recompositions.
        val onApply: (AvailableTagReplacementDto) -> Unit = remember(scope, animalsApi, stableId, onTagApplied) {
            { item: AvailableTagReplacementDto ->
                val key = "${item.replacementId}-${item.ear}"
                scope.launch {
                    // The key joins the replacement id and the ear, so the same replacement on two
                    // ears is tracked as two separate entries.
                    applyingKey.value = key
                    runCatching {
                        animalsApi.applyTagReplacement(
                            stableId,
                            item.animalId,
                            ApplyTagReplacementRequest(item.replacementId, item.ear),
                        )
                    }
                        .onSuccess {
                            // Only the entry that matches both the id and the ear is dropped, so
                            // an entry for the other ear stays listed.
                            itemsState.value = itemsState.value.filterNot {
                                it.replacementId == item.replacementId && it.ear == item.ear
                            }
                            onTagApplied()
                        }
                        .onFailure { errorState.value = it.message ?: "Σφάλμα εφαρμογής" }
                    // The key is cleared after both success and failure, so the row stops showing
                    // progress either way.
                    applyingKey.value = null
                }
            }
        }
        AllAvailableAnimalGroup(
            replacements,
            applyingKey.value,
            onApply,
        )
    }
}
