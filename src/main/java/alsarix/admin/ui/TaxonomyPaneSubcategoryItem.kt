/*
 * Renders the subcategory at a given list index through SubcategoryRow. It passes the item,
 * whether no category is active, and optional edit and delete callbacks. Those callbacks only
 * store the item in the shared editing or deleting state, leaving any follow-up to whatever
 * observes that state.
 */
package alsarix.admin.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import alsarix.admin.network.FeedSubcategoryAdminDto

// Row content for the subcategory list; edit/delete actions are hidden in read-only mode.
class TaxonomyPaneSubcategoryItem(
    private val items: List<FeedSubcategoryAdminDto>,
    private val readOnly: Boolean,
    private val activeCategoryId: MutableState<String?>,
    private val editingSubcategory: MutableState<FeedSubcategoryAdminDto?>,
    private val deletingSubcategory: MutableState<FeedSubcategoryAdminDto?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val sub = items[index]
        val isUnassigned = activeCategoryId.value == null
        // Keyed on sub, so the same lambda is reused across recompositions until the row's item
        // changes.
        val onEdit = if (readOnly) null else remember(sub) { { editingSubcategory.value = sub } }
        val onDelete = if (readOnly) null else remember(sub) { { deletingSubcategory.value = sub } }
        SubcategoryRow(sub, isUnassigned, onEdit = onEdit, onDelete = onDelete)
    }
}
