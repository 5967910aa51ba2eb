package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.PlanTemplateDto

/**
 * Per-row delete handler: marks [t] as the template pending deletion.
 */
internal class PlanTemplateDeleteAction(
    private val t: PlanTemplateDto,
    private val deleting: MutableState<PlanTemplateDto?>,
) : () -> Unit {
    /**
     * Only marks the row; nothing is deleted here, so a confirmation step can read this state and
     * act or clear it.
     */
    override fun invoke() {
        deleting.value = t
    }
}
