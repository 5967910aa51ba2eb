package alsarix.admin.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps a Boolean flow and filters it only while collected. Each collect call builds a fresh
 * FilterCollector, so no filtering state carries over between collectors.
 */
class FilterFlow(
    private val upstream: Flow<Boolean>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // The filtering condition lives in the wrapping collector.
        upstream.collect(FilterCollector(collector))
    }
}
