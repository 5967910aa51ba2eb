/*
 * Toggles shared state: null if it already holds this group's id, else this group.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.GroupDto

class ToggleOpenedGroup(private val g: GroupDto, private val openedGroup: MutableState<GroupDto?>) : () -> Unit {
    override fun invoke() {
        openedGroup.value = if (openedGroup.value?.id == g.id) null else g
    }
}
