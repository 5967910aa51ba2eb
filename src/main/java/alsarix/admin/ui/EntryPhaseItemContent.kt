package alsarix.admin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlin.collections.IndexedValue

internal class EntryPhaseItemContent(
    private val items: List<IndexedValue<PosRow>>,
    private val onYieldChange: (Int, String) -> Unit,
    private val onFatChange: (Int, String) -> Unit,
    private val onProteinChange: (Int, String) -> Unit,
) {
    @Composable
    fun invoke(itemScope: LazyItemScope, index: Int) {
        // iv.index is the row's original position, which callbacks report instead of the list
        // index.
        val iv = items[index]
        val idx0 = iv.index
        val row = iv.value
        // Remembered per callback and original index so the card gets the same lambda across
        // recompositions until either changes.
        val onYield = remember(onYieldChange, idx0) { { value: String -> onYieldChange(idx0, value) } }
        val onFat = remember(onFatChange, idx0) { { value: String -> onFatChange(idx0, value) } }
        val onProtein = remember(onProteinChange, idx0) { { value: String -> onProteinChange(idx0, value) } }
        // Each card edits one row; its three callbacks all report that row's original index.
        EntryCard(
            row,
            onYield,
            onFat,
            onProtein,
        )
    }
}
