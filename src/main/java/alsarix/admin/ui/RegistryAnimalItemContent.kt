/*
 * Renders one registry row for a lazy list index. The row is marked selected when its id matches
 * the selected animal, and a click writes that animal into the shared selection state.
 */
package alsarix.admin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.OperationDto

class RegistryAnimalItemContent(
    private val items: List<AnimalDto>,
    private val operations: List<OperationDto>,
    private val selectedAnimal: MutableState<AnimalDto?>
) {
    @Composable
    fun invoke(itemScope: LazyItemScope, index: Int) {
        val animal = items[index]
        val selected = selectedAnimal.value?.id == animal.id
        // Keyed on the animal, so the click lambda is rebuilt only when the row's item changes.
        val onClick = remember(animal) { { selectedAnimal.value = animal } }
        AnimalRow(
            animal,
            operations,
            selected,
            onClick,
            with(itemScope) { Modifier.appearFade(index).animateItem() }
        )
    }
}
