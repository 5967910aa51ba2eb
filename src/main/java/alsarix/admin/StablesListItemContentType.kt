package alsarix.admin

import alsarix.admin.network.StableDto

/**
 * Per-index content-type resolver for the stables grid. Returning null
 * puts every item into the same content type.
 */
class StablesListItemContentType(
    private val items: List<StableDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The result is discarded, but an index outside items still throws, as in the key
        // resolver.
        items[index]
        return null
    }
}
