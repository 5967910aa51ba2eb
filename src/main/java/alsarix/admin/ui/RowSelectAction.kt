/*
 * Click handler that toggles which birth registration row is selected in shared state.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.BirthRegistrationSummaryDto

internal class RowSelectAction(
    private val row: BirthRegistrationSummaryDto,
    private val selectedId: MutableState<String?>,
) : Function0<Unit> {
    override fun invoke() {
        // Clicking the already selected row deselects it.
        selectedId.value = if (selectedId.value == row.id) null else row.id
    }
}
