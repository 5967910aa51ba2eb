/*
 * Builds one candidate row per index. It looks up the animal, then derives its selected, busy and
 * enabled flags from selectedIds and the shared busy-id state. It passes a remembered toggle
 * action into AnimalPickRow. The busy-id and action-error states are also handed to that toggle
 * action, so the rows and the action hold the same state objects.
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

/**
 * Row content of the removal's candidate list: each alive animal with a checkbox that takes it
 * into the removal or out of it. Invoked as `RemovalCandidatesItemContent(...)(this, index)` inside
 * `items(...)`.
 */
class RemovalCandidatesItemContent(
    private val items: List<AnimalDto>,
    private val selectedIds: Set<String>,
    private val operations: List<OperationDto>,
    private val isPending: Boolean,
    private val scope: CoroutineScope,
    private val api: VariationApi,
    private val stableId: String,
    private val variation: VariationDto,
    private val isDeathRemoval: Boolean,
    private val onVariationChanged: (VariationDto) -> Unit,
    private val unknownErr: String,
    private val busyIdDelegate: MutableState<String?>,
    private val actionErrorDelegate: MutableState<String?>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // index comes from the enclosing items(...) and must lie within items, or get throws.
        val animal = items.get(index)
        val isSelected = selectedIds.contains(animal.id)
        val modifier = with(itemScope) { Modifier.animateItem() }
        // With busy id "a7", row "a7" shows as busy, and every row, that one included, is disabled
        // until the id goes back to null.
        val isBusy = busyIdDelegate.value == animal.id
        val enabled = busyIdDelegate.value == null
        // isSelected is a key, so a changed selection rebuilds the action with the new value; the
        // busy and error states are not among the keys.
        val onToggle = remember(isPending, scope, api, stableId, variation, isDeathRemoval, onVariationChanged, unknownErr, animal, isSelected) {
            ToggleAnimalAction(
                animal,
                isSelected,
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
        // The date, edit and pending actions are left out, at the row's own defaults.
        AnimalPickRow(
            animal,
            operations,
            isSelected,
            isBusy,
            enabled,
            true,
            onToggle,
            modifier,
        )
    }
}
