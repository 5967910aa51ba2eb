package alsarix.admin.ui

import alsarix.admin.network.AnimalDto

/** Key of the list row at the given index. */
class ItemKeyOf(
    private val key: (AnimalDto) -> Any,
    private val items: List<AnimalDto>,
) : (Int) -> Any {
    /**
     * Keys must be unique across items, or the lazy list rejects them.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
