package alsarix.admin.ui

/**
 * Click action that does nothing.
 */
private object NoOpAction : () -> Unit {
    /**
     * Shared singleton, so every use compares equal to every other.
     */
    override fun invoke() {}
}
