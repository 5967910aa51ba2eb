/*
 * Gives the phase list a content type for each index, which is always null.
 */
package alsarix.admin.ui

import alsarix.admin.network.GroupPhaseDto

internal class PhaseListContentType(
    private val items: List<GroupPhaseDto>,
) : (Int) -> Any? {
    // Items carry no content type.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
