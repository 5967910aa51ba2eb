package alsarix.admin

import alsarix.admin.network.StableDto

/**
 * Item key resolver for the stables grid: looks up the item at the given
 * index and passes both to the supplied key function.
 */
class StablesListItemKey(
    private val key: (Int, StableDto) -> Any,
    private val items: List<StableDto>,
) : (Int) -> Any {
    /**
     * The index must be within items. Otherwise the lookup throws IndexOutOfBoundsException.
     */
    override operator fun invoke(index: Int): Any = key(index, items[index])
}
