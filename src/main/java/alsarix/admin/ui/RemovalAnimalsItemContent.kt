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

/**
 * Indexed row content of the removal animal list: each row fades in by its index and
 * offers the pending action, the death-date edit and the detail view. Invoked as
 * `RemovalAnimalsItemContent(...)(this, index)` inside `itemsIndexed(...)`.
 */
class RemovalAnimalsItemContent(
    private val items: List<AnimalDto>,
    private val isPending: Boolean,
    private val scope: CoroutineScope,
    private val api: VariationApi,
    private val stableId: String,
    private val variation: VariationDto,
    private val isDeathRemoval: Boolean,
    private val onVariationChanged: (VariationDto) -> Unit,
    private val unknownErr: String,
    private val deathDateOf: Map<String, String?>,
    private val operations: List<OperationDto>,
    private val busyIdDelegate: MutableState<String?>,
    private val actionErrorDelegate: MutableState<String?>,
    private val editDateForDelegate: MutableState<AnimalDto?>,
    private val detailAnimalDelegate: MutableState<AnimalDto?>
) {
    /**
     * Call this from an item lambda with that item's own scope and index. An index outside items
     * throws.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index comes from itemsIndexed over this same list, so it is always within its
        // bounds.
        val animal = items.get(index)
        // The fade is keyed by index, so row position sets when each row appears; animateItem
        // needs the lazy item scope, hence the receiver.
        val modifier = with(itemScope) { Modifier.appearFade(index).animateItem() }
        // The match is by id. A busy id that belongs to no row in this list marks no row busy, but
        // it still disables every row.
        val isBusy = busyIdDelegate.value == animal.id
        // True only while no row has an action in flight; the row with the busy id gets isBusy
        // instead.
        val enabled = busyIdDelegate.value == null
        // The pending action exists only for pending variations; otherwise the row gets null and
        // shows no such action. It takes the animal out of the removal.
        val onPendingAction: (() -> Unit)? = if (isPending) {
            // isPending is always true in this branch, so as a key it never changes.
            // busyIdDelegate and actionErrorDelegate are not keys, so a new holder passed later is
            // ignored until a key changes.
            remember(isPending, scope, api, stableId, variation, isDeathRemoval, onVariationChanged, unknownErr, animal) {
                CheckAnimalAction(
                    animal,
                    isPending,
                    scope,
                    busyIdDelegate,
                    api,
                    stableId,
                    variation,
                    isDeathRemoval,
                    onVariationChanged,
                    unknownErr,
                    actionErrorDelegate
                )
            }
        } else {
            null
        }
        // Only death removals show a date; an id missing from the map also yields null.
        val deathDate = if (isDeathRemoval) deathDateOf.get(animal.id) else null
        // Editing the death date is offered only for a pending death removal.
        val onEditDate: (() -> Unit)? = if (isDeathRemoval && isPending) {
            // Only animal is a key, so a new editDateForDelegate holder is ignored until the
            // animal changes.
            remember(animal) { EditDateAction(animal, editDateForDelegate) }
        } else {
            null
        }
        // The detail click captures only the animal and its state holder, so only an animal change
        // rebuilds it.
        val onClick = remember(animal) { ShowDetailAction(animal, detailAnimalDelegate) }
        // Selected is fixed true and the checkbox is not offered, unlike the candidate list, which
        // passes its real selection and true.
        AnimalPickRow(
            animal,
            operations,
            true,
            isBusy,
            enabled,
            false,
            NoOpAction,
            modifier,
            deathDate,
            onEditDate,
            onPendingAction,
            onClick,
        )
    }
}
