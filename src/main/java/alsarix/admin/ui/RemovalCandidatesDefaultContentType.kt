package alsarix.admin.ui

/**
 * Default `contentType` function: every item gets a null content type.
 */
object RemovalCandidatesDefaultContentType : Function1<Any?, Nothing?> {
    /**
     * Null for every item, so all rows share one content type.
     */
    override fun invoke(data: Any?): Nothing? = null
}
