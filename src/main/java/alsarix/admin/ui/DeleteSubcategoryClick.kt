/*
 * Each invocation stores the captured subcategory in the shared deletingSubcategory state,
 * replacing any earlier value.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.FeedSubcategoryAdminDto

private class DeleteSubcategoryClick(
    private val sub: FeedSubcategoryAdminDto,
    private val deletingSubcategory: MutableState<FeedSubcategoryAdminDto?>,
) : () -> Unit {
    override fun invoke() { deletingSubcategory.value = sub }
}
