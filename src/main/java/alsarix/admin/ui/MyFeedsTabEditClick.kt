package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.StableFeedDto

// Edit action for a feed row: marks this feed as the one being edited.
class MyFeedsTabEditClick(
    private val sf: StableFeedDto,
    private val editing: MutableState<StableFeedDto?>,
) : () -> Unit {
    /**
     * Stores this row's feed so the edit dialog opens for it.
     */
    override fun invoke() {
        setEditingFeed(editing, sf)
    }
}
