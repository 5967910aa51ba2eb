package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.StableFeedDto

// Delete action for a feed row: asks for delete confirmation for this feed.
class MyFeedsTabDeleteClick(
    private val sf: StableFeedDto,
    private val deleteConfirm: MutableState<StableFeedDto?>,
) : () -> Unit {
    /**
     * Stores the feed so a confirmation prompt shows; nothing is deleted here.
     */
    override fun invoke() {
        setDeleteConfirm(deleteConfirm, sf)
    }
}
