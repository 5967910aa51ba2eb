package alsarix.admin.ui

// Items have no content type; the lookup only checks the index.
internal class MilkRecordingIndexedItemType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Throws if index is outside items.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
