/*
 * Click handler that marks one birth registration as the pending deletion in shared state.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.BirthRegistrationSummaryDto

internal class StartDeleteAction(
    private val row: BirthRegistrationSummaryDto,
    private val deleting: MutableState<BirthRegistrationSummaryDto?>,
) : Function0<Unit> {
    override fun invoke() {
        // Replaces any row already pending.
        deleting.value = row
    }
}
