package alsarix.admin

private data class PasswordRules(
    val minLength: Boolean,
    val hasLower: Boolean,
    val hasUpper: Boolean,
    val hasDigit: Boolean,
    val hasSymbol: Boolean
) {
    /**
     * Accepted only when all five individual checks are true.
     */
    val allMet: Boolean
        get() = minLength && hasLower && hasUpper && hasDigit && hasSymbol
}
