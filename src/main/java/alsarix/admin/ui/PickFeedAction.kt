package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.CatalogFeedDto

/**
 * Marks [f] as the pending pick unless an add is running or the feed is already added.
 */
internal class PickFeedAction(
    private val alreadyAddedSourceIds: Set<String>,
    private val f: CatalogFeedDto,
    private val adding: MutableState<Boolean>,
    private val pendingPick: MutableState<CatalogFeedDto?>,
) : () -> Unit {
    override fun invoke() {
        // The check is skipped while an add runs, so the pending pick cannot change mid-request;
        // feeds already added can never be picked.
        if (!pickerAdding(adding) && !alreadyAddedSourceIds.contains(f.id)) {
            setPickerPendingPick(pendingPick, f)
        }
    }
}
