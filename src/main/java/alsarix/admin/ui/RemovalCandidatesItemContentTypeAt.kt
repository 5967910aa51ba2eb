/*
 * Turns a per-animal contentType function into an index-based lookup over pendingList.
 */
package alsarix.admin.ui

import alsarix.admin.network.AnimalDto

class RemovalCandidatesItemContentTypeAt(
    private val contentType: (AnimalDto) -> Any?,
    private val pendingList: List<AnimalDto>
) : Function1<Int, Any?> {
    /**
     * it must be a valid pendingList index, or get throws.
     */
    override fun invoke(it: Int): Any? = this.contentType(this.pendingList.get(it))
}
