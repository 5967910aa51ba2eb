package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.PlanTemplateDto

/**
 * Per-row edit handler: marks [t] as the template being edited.
 */
internal class PlanTemplateEditAction(
    private val t: PlanTemplateDto,
    private val editing: MutableState<PlanTemplateDto?>,
) : () -> Unit {
    /**
     * Writing the state triggers recomposition; the same instance is reused on every click, so
     * repeated clicks leave the value unchanged.
     */
    override fun invoke() {
        editing.value = t
    }
}
