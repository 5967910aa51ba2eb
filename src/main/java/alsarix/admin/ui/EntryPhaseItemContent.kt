/*
 * Renders the EntryCard at one list position, where each item pairs a row with its index in the
 * original list. The yield, fat and protein callbacks are bound to that original index, not the
 * display position, so edits reach the right row when items is a filtered or reordered view.
 */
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
        val iv = items[index]
        val originalIndex = iv.index
        val row = iv.value
        // Keying remember on the callback and originalIndex keeps the same lambda across
        // recompositions, and rebuilds it only when either one changes.
        val onYield = remember(onYieldChange, originalIndex) { { value: String -> onYieldChange(originalIndex, value) } }
        val onFat = remember(onFatChange, originalIndex) { { value: String -> onFatChange(originalIndex, value) } }
        val onProtein = remember(onProteinChange, originalIndex) { { value: String -> onProteinChange(originalIndex, value) } }
        EntryCard(
            row,
            onYield,
            onFat,
            onProtein,
        )
    }
}
