/*
 * A cold flow that wraps the collector on each collect, so only true values from upstream reach
 * it.
 */
package alsarix.admin.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Filters [upstream] down to its `true` values.
 */
internal class PickerLoadingFilterFlow(
    private val upstream: Flow<Boolean>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(PickerLoadingFilterCollector(collector))
    }
}
