/*
 * Callback that stores its captured group in the shared state, overwriting any earlier value.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.GroupDto

class ConfirmDeleteGroup(private val g: GroupDto, private val deleteConfirm: MutableState<GroupDto?>) : () -> Unit {
    override fun invoke() {
        deleteConfirm.value = g
    }
}
