package alsarix.admin.ui

import alsarix.admin.network.AnimalDto

/** Content type of the indexed list row at the given index; always null. */
class IndexedNullContentType(
    private val items: List<AnimalDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Indexing still throws for an index outside items, even though the result is always null.
        items[index]
        return null
    }
}
