/*
 * Renders one row of a lazy animal list by building an AnimalPickRow for the animal at the given
 * index, with fade-in and item placement animation. The row gets two flags from the shared busyId:
 * whether it holds this animal's id, and whether it is empty. A toggle action is supplied only
 * while isPending, and the detail action writes the animal into detailAnimal.
 */
package alsarix.admin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.OperationDto
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto
import kotlinx.coroutines.CoroutineScope

@Composable
fun LazyItemScope.AnimalListItem(
    index: Int,
    items: List<AnimalDto>,
    isPending: Boolean,
    scope: CoroutineScope,
    api: VariationApi,
    stableId: String,
    current: VariationDto,
    onUpdated: (VariationDto) -> Unit,
    unknownErr: String,
    operations: List<OperationDto>,
    busyId: MutableState<String?>,
    actionError: MutableState<String?>,
    detailAnimal: MutableState<AnimalDto?>,
) {
    // Indexing throws if index falls outside items.
    val animal = items[index]
    // The remembered empty lambda keeps one instance across recompositions.
    AnimalPickRow(
        animal,
        operations,
        true,
        busyId.value == animal.id,
        busyId.value == null,
        false,
        remember { {} },
        Modifier.appearFade(index).animateItem(),
        onAnimalAction = if (isPending) {
            // The cached action is rebuilt when any listed key changes; busyId and actionError are
            // not keys.
            remember(isPending, scope, api, stableId, current, onUpdated, unknownErr, animal) {
                AnimalToggleAction(
                    animal,
                    isPending,
                    scope,
                    busyId,
                    api,
                    stableId,
                    current,
                    onUpdated,
                    unknownErr,
                    actionError,
                )
            }
        } else {
            // When not pending, the row receives no action handler.
            null
        },
        onShowDetail = remember(animal) { ShowDetailAction(animal, detailAnimal) },
    )
}
