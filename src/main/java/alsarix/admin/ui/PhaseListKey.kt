/*
 * Adapts a key function over (index, phase) so it takes only the index, reading items[index].
 */
package alsarix.admin.ui

import alsarix.admin.network.GroupPhaseDto

internal class PhaseListKey(
    private val key: (Int, GroupPhaseDto) -> Any,
    private val items: List<GroupPhaseDto>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
