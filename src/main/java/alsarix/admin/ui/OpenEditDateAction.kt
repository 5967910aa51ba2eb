package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.AnimalDto

/**
 * Marks this animal's date for editing by setting `editDateFor` to its id.
 */
private class OpenEditDateAction(
    private val animal: AnimalDto,
    private val editDateFor: MutableState<String?>,
) : () -> Unit {
    /**
     * Repeated invocations write the same id again; only another write to editDateFor changes the
     * target.
     */
    override fun invoke() = setEditDateFor(editDateFor, animal.id)
}
