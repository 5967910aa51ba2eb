/*
 * Wraps a collector so only true values reach it; false is dropped.
 */
package alsarix.admin.ui

import kotlinx.coroutines.flow.FlowCollector

internal class TrueOnlyCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) downstream.emit(value)
    }
}
