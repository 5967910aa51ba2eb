/*
 * Click handler that holds one phase and, when invoked, stores it in the shared
 * delete-confirmation state.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.GroupPhaseDto

internal class DeletePhaseClick(
    private val p: GroupPhaseDto,
    private val deleteConfirm: MutableState<GroupPhaseDto?>,
) : () -> Unit {
    override fun invoke() {
        deleteConfirm.value = p
    }
}
