package alsarix.admin.ui

import alsarix.admin.network.GroupPhaseDto

internal class PhasesTabKeyLambda(
    private val key: (Int, Any) -> Any,
    private val items: List<GroupPhaseDto>,
) : (Int) -> Any {
    /**
     * Passes both position and item to key; an index outside items throws.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
