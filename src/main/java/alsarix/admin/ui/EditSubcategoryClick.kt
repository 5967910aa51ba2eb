/*
 * Each invocation writes its captured subcategory into editingSubcategory, so repeated clicks just
 * rewrite that value.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.FeedSubcategoryAdminDto

private class EditSubcategoryClick(
    private val sub: FeedSubcategoryAdminDto,
    private val editingSubcategory: MutableState<FeedSubcategoryAdminDto?>,
) : () -> Unit {
    override fun invoke() { editingSubcategory.value = sub }
}
