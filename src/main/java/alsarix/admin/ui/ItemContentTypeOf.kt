package alsarix.admin.ui

import alsarix.admin.network.AnimalDto

/** Content type of the list row at the given index. */
class ItemContentTypeOf(
    private val contentType: (AnimalDto) -> Any?,
    private val items: List<AnimalDto>,
) : (Int) -> Any? {
    /**
     * Rows with equal content types may reuse each other's compositions.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
