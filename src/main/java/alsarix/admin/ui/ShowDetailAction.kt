/*
 * Picks one animal for the detail view by writing it into a shared state holder each time it is
 * invoked.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.AnimalDto

/** Opens the detail view for [animal]. */
internal class ShowDetailAction(
    private val animal: AnimalDto,
    private val detailAnimal: MutableState<AnimalDto?>,
) : () -> Unit {
    override fun invoke() {
        detailAnimal.value = animal
    }
}
