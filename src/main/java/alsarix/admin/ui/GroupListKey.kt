/*
 * Turns a key function of index and group into a key lookup by index over items.
 */
package alsarix.admin.ui

import alsarix.admin.network.GroupDto

class GroupListKey(
    private val key: (Int, GroupDto) -> Any,
    private val items: List<GroupDto>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
