/*
 * Click handler that leaves new-session mode and toggles this session's selection through shared
 * Compose state.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import alsarix.admin.network.WeighingSummaryDto

internal class ToggleSessionSelection(
    private val session: WeighingSummaryDto,
    private val creatingNewDelegate: MutableState<Boolean>,
    private val selectedIdDelegate: MutableState<String?>,
) : () -> Unit {
    private var creatingNew by creatingNewDelegate
    private var selectedId by selectedIdDelegate

    override fun invoke() {
        creatingNew = false
        // Tapping the selected session clears it to null; tapping another selects it.
        selectedId = if (selectedId == session.id) null else session.id
    }
}
