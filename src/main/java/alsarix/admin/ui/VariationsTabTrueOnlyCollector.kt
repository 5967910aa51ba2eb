/*
 * Forwards each true value unchanged to the downstream collector and drops every false.
 */
package alsarix.admin.ui

import kotlinx.coroutines.flow.FlowCollector

internal class VariationsTabTrueOnlyCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) downstream.emit(value)
    }
}
