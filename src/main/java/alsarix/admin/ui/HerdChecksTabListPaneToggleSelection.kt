/*
 * Row click handler that compares the current selection with its check's id, so a first click on
 * check "a" selects "a" and a repeated one sets null.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.AlsaRixSummaryDto

internal class HerdChecksTabListPaneToggleSelection(
    private val check: AlsaRixSummaryDto,
    private val selectedId: MutableState<String?>,
) : () -> Unit {
    // Selecting the already selected check clears the selection.
    override fun invoke() {
        selectedId.setSelectedId(if (selectedId.readSelectedId() == check.id) null else check.id)
    }
}
