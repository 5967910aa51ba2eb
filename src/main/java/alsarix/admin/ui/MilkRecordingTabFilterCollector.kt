/*
 * Passes a value downstream only when it is true and drops false values.
 */
package alsarix.admin.ui

import kotlinx.coroutines.flow.FlowCollector

internal class MilkRecordingTabFilterCollector<T>(
    private val downstream: FlowCollector<T>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (value as Boolean) downstream.emit(value)
    }
}
