package alsarix.admin.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FilteredFlow(private val upstream: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collection wraps its own collector, so every collector is handled separately.
        upstream.collect(FilteredFlowCollector(collector))
    }
}
