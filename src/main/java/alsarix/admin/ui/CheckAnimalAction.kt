package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto
import kotlinx.coroutines.CoroutineScope

/**
 * Toggle action closure that takes a checked animal out of the variation.
 */
internal class CheckAnimalAction(
    private val animal: AnimalDto,
    private val isPending: Boolean,
    private val scope: CoroutineScope,
    private val busyId: MutableState<String?>,
    private val api: VariationApi,
    private val stableId: String,
    private val variation: VariationDto,
    private val isDeathRemoval: Boolean,
    private val onVariationChanged: (VariationDto) -> Unit,
    private val unknownErr: String,
    private val actionError: MutableState<String?>,
) : () -> Unit {
    /**
     * Always passes true as the current state, so repeated invocations take the animal out again
     * rather than flipping it; isPending and isDeathRemoval are forwarded unchanged.
     */
    override fun invoke() = toggle(
        isPending, scope, busyId, api, stableId, variation, isDeathRemoval,
        onVariationChanged, unknownErr, actionError, animal.id, true,
    )
}
