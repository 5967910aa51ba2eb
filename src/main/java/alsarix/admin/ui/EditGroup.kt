/*
 * Callback that sets the passed state to its captured group on each call.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.GroupDto

class EditGroup(private val g: GroupDto, private val editing: MutableState<GroupDto?>) : () -> Unit {
    override fun invoke() {
        editing.value = g
    }
}
