package alsarix.admin.ui

/** Default content type for the entry list: every item maps to null. */
object EntryPhaseNullContentType : (Any?) -> Nothing? {
    /**
     * Returning null for every item puts all rows in one shared content type.
     */
    override fun invoke(it: Any?) = null
}
