/*
 * Wraps one animal's checkbox click as a function object: the constructor captures everything the
 * toggle helper needs, and each call forwards those values along with the animal's id and its
 * checked flag.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto
import kotlinx.coroutines.CoroutineScope

/** Toggles [animal] in the variation from its current state [checked]. */
internal class AnimalCheckboxAction(
    private val animal: AnimalDto,
    private val checked: Boolean,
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
        // The arguments are positional, so their order must match toggle's parameter list. The
        // checked value is the one captured at construction and is not read again on each call.
        toggle(pending, scope, busyId, api, stableId, variation, onVariationChanged,
            unknownError, actionError, animal.id, checked)
    }
}
