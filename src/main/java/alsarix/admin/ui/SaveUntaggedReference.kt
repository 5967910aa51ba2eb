/*
 * Turns the captured variation context into a one-argument callback, so a caller holding only the
 * edited untagged counts can start a save; each call forwards every captured value plus those
 * counts to saveUntagged.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.UntaggedCountItem
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto
import kotlinx.coroutines.CoroutineScope

/**
 * Saves the given untagged counts of the variation.
 */
internal class SaveUntaggedReference(
    private val scope: CoroutineScope,
    private val busyId: MutableState<String?>,
    private val api: VariationApi,
    private val stableId: String,
    private val variation: VariationDto,
    private val onVariationChanged: (VariationDto) -> Unit,
    private val unknownErr: String,
    private val actionError: MutableState<String?>,
) : (List<UntaggedCountItem>) -> Unit {
    override fun invoke(counts: List<UntaggedCountItem>) {
        // Only counts comes from the call; the variation and other values are the ones fixed when
        // this object was built.
        saveUntagged(scope, busyId, api, stableId, variation, onVariationChanged,
            unknownErr, actionError, counts)
    }
}
