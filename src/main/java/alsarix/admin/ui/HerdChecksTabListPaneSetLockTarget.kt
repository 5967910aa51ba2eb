/*
 * Click handler object that marks this list row's check as the lock target when invoked.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.AlsaRixSummaryDto

internal class HerdChecksTabListPaneSetLockTarget(
    private val check: AlsaRixSummaryDto,
    private val lockTargetId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        lockTargetId.setLockTargetId(check.id)
    }
}
