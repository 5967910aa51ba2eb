package alsarix.admin.ui

import alsarix.admin.network.AlsaRixAnimalSnapshot

/**
 * Toggle θανάτου για ζώο της λίστας μη ελεγμένων: περνά το animalId στο callback.
 */
internal class NotCheckedAnimalsToggleDeath(
    private val onToggleDeath: Function1<String,Unit>,
    private val animal: AlsaRixAnimalSnapshot,
) : Function0<Unit> {

    /**
     * Only the animal's id is passed; the callback decides whether death is set or cleared.
     */
    override fun invoke() {
        return this.onToggleDeath(this.animal.animalId)
    }
}
