package alsarix.admin

import alsarix.admin.network.OperationDto

/** Item key lookup: applies {@code key} to the index and the item at that index. */
internal class OperationsItemKey(
    private val key: (Int, OperationDto) -> Any,
    private val items: List<OperationDto>,
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException when index is outside items.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
