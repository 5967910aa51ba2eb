/*
 * Shows one animal as a row in a lazy list and, when tapped, adds the animal to a pending handover
 * variation or removes it through the API. The click sets the shared busy id and clears the shared
 * error. It then launches the add or remove call, fetches the variation again and passes it to the
 * callback. Rows that share the busy id stay disabled while any animal id is held there.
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
import kotlinx.coroutines.launch

@Composable
internal fun LazyItemScope.HandoverAnimalsItem(
    animal: AnimalDto,
    selectedIds: Set<String>,
    operations: List<OperationDto>,
    isPending: Boolean,
    scope: CoroutineScope,
    api: VariationApi,
    stableId: String,
    variation: VariationDto,
    onVariationChanged: (VariationDto) -> Unit,
    unknownErr: String,
    busyAnimalId: MutableState<String?>,
    errorText: MutableState<String?>
) {
    val isChecked = animal.id in selectedIds
    val modifier = Modifier.animateItem()
    val isBusy = busyAnimalId.value == animal.id
    // Any non-null busy id disables this row, not only the row that is busy.
    val rowEnabled = busyAnimalId.value == null
    // These keys rebuild the lambda when the checked state or variation changes, so a tap never
    // uses an old add or remove choice.
    val onClick = remember(
        api,
        stableId,
        variation,
        onVariationChanged,
        animal,
        isPending,
        isChecked,
        scope,
        unknownErr
    ) {
        // Takes the animal into the handover, or out of it, and reports the variation read again.
        // Only a pending handover changes.
        handoverAnimalsRowClick@{
            if (!isPending) return@handoverAnimalsRowClick
            busyAnimalId.value = animal.id
            errorText.value = null
            scope.launch {
                runCatching {
                    if (isChecked) api.removeAnimal(stableId, variation.id, animal.id)
                    else api.addAnimal(stableId, variation.id, animal.id)
                    // The variation is read again after the change, so the callback gets server
                    // state rather than a local patch.
                    val v = api.get(stableId, variation.id)
                    onVariationChanged(v)
                }.onFailure { e ->
                    errorText.value = e.message ?: unknownErr
                }
                // runCatching has caught any failure by now, so the busy id is cleared after both
                // success and error.
                busyAnimalId.value = null
            }
        }
    }
    AnimalPickRow(
        animal = animal,
        operations = operations,
        isChecked = isChecked,
        isBusy = isBusy,
        enabled = rowEnabled,
        allowCheckboxDuringCreate = true,
        onRowClick = onClick,
        modifier = modifier,
    )
}
