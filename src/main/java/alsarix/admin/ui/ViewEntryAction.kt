/*
 * Stores one entry in shared Compose state when invoked, so viewingEntry points at that entry.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.PendingAnimalEntryDto

@Suppress("unused")
internal class ViewEntryAction(
    private val entry: PendingAnimalEntryDto,
    private val viewingEntry: MutableState<PendingAnimalEntryDto?>
) : () -> Unit {
    override fun invoke() {
        viewingEntry.value = entry
    }
}
