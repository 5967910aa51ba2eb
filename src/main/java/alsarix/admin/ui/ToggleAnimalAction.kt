/*
 * Binds one animal and a target checked state into a no-argument callback, so a row can fire the
 * toggle without holding the scope, API or error state itself. Unlike CheckAnimalAction, which
 * always passes true, the state sent here is whatever isChecked was at construction.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto
import kotlinx.coroutines.CoroutineScope

/**
 * Toggle closure that sets an animal's checked state to [isChecked].
 */
internal class ToggleAnimalAction(
    private val animal: AnimalDto,
    private val isChecked: Boolean,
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
     * animal.id and isChecked go last, after the error state, matching the order toggle takes.
     */
    override fun invoke() = toggle(
        isPending, scope, busyId, api, stableId, variation, isDeathRemoval,
        onVariationChanged, unknownErr, actionError, animal.id, isChecked,
    )
}
