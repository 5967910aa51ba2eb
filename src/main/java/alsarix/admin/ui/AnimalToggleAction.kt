/*
 * Carries the same captured state as the checkbox action and hands it to toggle when invoked. It
 * passes the animal's id and a fixed true, so no checkbox state is read.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto
import kotlinx.coroutines.CoroutineScope

/** Takes [animal] out of the variation: [toggle] with the animal checked. */
internal class AnimalToggleAction(
    private val animal: AnimalDto,
    private val pending: Boolean,
    private val scope: CoroutineScope,
    private val busyId: MutableState<String?>,
    private val api: VariationApi,
    private val stableId: String,
    private val variation: VariationDto,
    private val onVariationChanged: (VariationDto) -> Unit,
    private val unknownError: String,
    private val actionError: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Only the id is read from animal here. The trailing true fills toggle's checked
        // parameter.
        toggle(pending, scope, busyId, api, stableId, variation, onVariationChanged,
            unknownError, actionError, animal.id, true)
    }
}
