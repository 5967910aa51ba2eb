/*
 * Toggles selection of one session: it always leaves create mode, then clears the selection if
 * this session was selected and selects it otherwise.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.MilkSessionSummaryDto

internal class MilkRecordingSelectAction(
    private val s: MilkSessionSummaryDto,
    private val creatingNew: MutableState<Boolean>,
    private val selectedId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        creatingNew.value = false
        selectedId.value = if (selectedId.value == s.id) null else s.id
    }
}
