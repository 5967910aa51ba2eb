package alsarix.admin.ui

import alsarix.admin.network.BirthRegistrationSummaryDto
import alsarix.admin.network.AnimalDto

internal class BirthIndexedNullContentType(private val items: List<BirthRegistrationSummaryDto>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // The content type is always null; the lookup still checks the index.
        items[index]
        // Every row shares the same null content type.
        return null
    }
}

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
