/*
 * Invoking it writes the captured session into the shared deleting state, marking it as the one to
 * delete.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.MilkSessionSummaryDto

internal class MilkRecordingDeleteRequest(
    private val s: MilkSessionSummaryDto,
    private val deleting: MutableState<MilkSessionSummaryDto?>,
) : () -> Unit {
    override fun invoke() {
        deleting.value = s
    }
}
