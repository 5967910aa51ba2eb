package alsarix.admin

import alsarix.admin.network.OperationDto

/** Item content type lookup: always {@code null}. */
internal class OperationsItemContentType(
    private val items: List<OperationDto>,
) : (Int) -> Any? {
    /**
     * Still reads items at index, so an out-of-range index throws before null is returned.
     */
    override fun invoke(index: Int): Any? {
        // Read only for its bounds check; every item shares the null content type.
        items[index]
        return null
    }
}
