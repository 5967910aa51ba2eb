package alsarix.admin.ui

import kotlinx.coroutines.flow.FlowCollector

/** Emits downstream only when [value] is true. */
internal class TaggingTabTrueOnlyCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // False values are dropped, so only a true trigger starts a page load downstream.
        if (value) downstream.emit(value)
    }
}
