/*
 * Flow collector that passes only true values on to the wrapped collector and drops false ones.
 */
package alsarix.admin.ui

import kotlinx.coroutines.flow.FlowCollector

internal class TrueFilterCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) downstream.emit(value)
    }
}
