package alsarix.admin

internal data class PasswordRules(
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

/** The rules a new password is held to: eight characters or more, with a lower-case and an upper-case letter, a digit and a symbol. */
internal fun passwordRules(password: String): PasswordRules = PasswordRules(
    minLength = password.length >= 8,
    hasLower = password.any { it.isLowerCase() },
    hasUpper = password.any { it.isUpperCase() },
    hasDigit = password.any { it.isDigit() },
    hasSymbol = password.any { !it.isLetterOrDigit() && !it.isWhitespace() },
)
