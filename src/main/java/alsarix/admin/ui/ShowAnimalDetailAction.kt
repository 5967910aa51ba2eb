package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.AnimalDto

/**
 * Click closure that sets `detailAnimal` to this animal.
 */
internal class ShowAnimalDetailAction(
    private val animal: AnimalDto,
    private val detailAnimal: MutableState<AnimalDto?>,
) : () -> Unit {
    /**
     * The animal captured at construction is stored, even if the list later holds a newer copy.
     */
    override fun invoke() = setDetailAnimal(detailAnimal, animal)
}

/** Opens [animal]'s detail, or closes it with null. */
internal fun setDetailAnimal(detailAnimal: MutableState<AnimalDto?>, animal: AnimalDto?) {
    detailAnimal.value = animal
}
