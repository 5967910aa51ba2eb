package alsarix.admin.ui

import alsarix.admin.network.BirthRegistrationSummaryDto

private class IndexedItemKey(
    private val key: (Int, BirthRegistrationSummaryDto) -> Any,
    private val items: List<BirthRegistrationSummaryDto>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any {
        // An index outside the captured list throws instead of producing a key.
        return key.invoke(index, items[index])
    }
}
