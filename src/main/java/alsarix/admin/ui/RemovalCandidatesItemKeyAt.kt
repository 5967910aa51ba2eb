/*
 * Turns a per-animal key function into an index-based lookup over pendingList.
 */
package alsarix.admin.ui

import alsarix.admin.network.AnimalDto

class RemovalCandidatesItemKeyAt(
    private val key: (AnimalDto) -> Any,
    private val pendingList: List<AnimalDto>
) : Function1<Int, Any> {
    /**
     * The key is computed from the animal, not the index.
     */
    override fun invoke(it: Int): Any = this.key(this.pendingList.get(it))
}
