package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/** Sets [subTab] to the tab at the emitted page index; out-of-range indices are ignored. */
internal class SubTabIndexCollector(
    private val subTab: MutableState<ScanSubTab>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Page indices map to ScanSubTab ordinals; an index with no entry is ignored.
        val target = ScanSubTab.entries.getOrNull(value) ?: return
        // Writing only on change avoids a state write, and so a recomposition, when the page
        // already matches.
        if (subTab.value != target) subTab.value = target
    }
}
