/*
 * A no-argument callback that selects the given animal, or clears the shared selection if that
 * animal is already selected.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.AnimalDto

internal class ToggleAnimalSelection(
    private val animal: AnimalDto,
    private val selectedAnimal: MutableState<AnimalDto?>,
) : () -> Unit {
    override fun invoke() {
        // Matching is by id, so an equal-id copy still clears the selection.
        selectedAnimal.value = if (selectedAnimal.value?.id == animal.id) null else animal
    }
}
