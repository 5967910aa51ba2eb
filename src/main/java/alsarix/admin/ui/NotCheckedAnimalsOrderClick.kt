package alsarix.admin.ui

import alsarix.admin.network.AlsaRixAnimalSnapshot

/**
 * Click «παραγγελίας» για ζώο της λίστας μη ελεγμένων: περνά το animalId στο callback.
 */
internal class NotCheckedAnimalsOrderClick(
    private val onOrderClick: Function1<String,Unit>,
    private val animal: AlsaRixAnimalSnapshot,
) : Function0<Unit> {

    /**
     * Only the animal's id is passed out, never the snapshot itself.
     */
    override fun invoke() {
        return this.onOrderClick(this.animal.animalId)
    }
}
