/*
 * Filters a Boolean flow down to its true values by wrapping each collector in the filtering
 * collector when collection starts.
 */
package alsarix.admin.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MilkRecordingTabFilterFlow(
    private val sourceFlow: Flow<Boolean>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        sourceFlow.collect(MilkRecordingTabFilterCollector(collector))
    }
}
