package alsarix.admin.ui

import alsarix.admin.network.GroupDto

class GroupListContentType(
    private val items: List<GroupDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Indexing still throws for an out-of-range index even though the type is shared.
        items[index]
        // All rows share the same content type.
        return null
    }
}
