/*
 * Click handler that holds one phase and, when invoked, stores it in the shared editing state.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.GroupPhaseDto

internal class EditPhaseClick(
    private val p: GroupPhaseDto,
    private val editing: MutableState<GroupPhaseDto?>,
) : () -> Unit {
    override fun invoke() {
        editing.value = p
    }
}
