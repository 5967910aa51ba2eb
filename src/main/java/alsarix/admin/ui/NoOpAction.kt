package alsarix.admin.ui

/** Click action that does nothing. */
internal object NoOpAction : () -> Unit {
    /**
     * A shared singleton for rows whose click must have no effect.
     */
    override fun invoke() {}
}
