package alsarix.admin.ui

import alsarix.admin.network.BirthRegistrationSummaryDto

internal class BirthIndexedNullContentType(private val items: List<BirthRegistrationSummaryDto>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // The content type is always null; the lookup still checks the index.
        items[index]
        // Every row shares the same null content type.
        return null
    }
}
