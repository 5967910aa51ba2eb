/*
 * Stores one entry in shared Compose state when invoked, marking it as the entry being edited.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.PendingAnimalEntryDto

@Suppress("unused")
internal class EditEntryAction(
    private val entry: PendingAnimalEntryDto,
    private val editing: MutableState<PendingAnimalEntryDto?>
) : () -> Unit {
    override fun invoke() {
        editing.value = entry
    }
}
