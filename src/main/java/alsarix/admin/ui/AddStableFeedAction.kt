/*
 * Sends one add request for the picked catalog feed and price, then updates the shared Compose
 * state. On success the created stable feed goes to the callback and the pending pick is cleared;
 * on failure an error message is set.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.AddStableFeedRequest
import alsarix.admin.network.CatalogFeedDto
import alsarix.admin.network.MyFeedsApi
import alsarix.admin.network.StableFeedDto

/**
 * Adds [feed] to the stable with [priceValue]; on success reports it via [onAdded] and clears the
 * pending pick, on failure shows an error.
 */
internal class AddStableFeedAction(
    private val api: MyFeedsApi,
    private val stableId: String,
    private val feed: CatalogFeedDto,
    private val priceValue: Double,
    private val onAdded: (StableFeedDto) -> Unit,
    private val pendingPick: MutableState<CatalogFeedDto?>,
    private val unknownErr: String,
    private val error: MutableState<String?>,
    private val adding: MutableState<Boolean>,
) {
    suspend fun run() {
        // runCatching routes a failed add into onFailure instead of letting it escape run.
        runCatching {
            api.add(
                stableId,
                AddStableFeedRequest(
                    feedCatalogId = feed.id,
                    pricePerHour = priceValue,
                ),
            )
        }.onSuccess {
            onAdded(it)
            setPickerPendingPick(pendingPick, null)
        }.onFailure { e ->
            setPickerError(error, uiErrorOrThrow(e) ?: unknownErr)
        }
        // Runs after both branches, so adding is reset whichever way the request ends.
        setPickerAdding(adding, false)
    }
}
