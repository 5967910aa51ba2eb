package alsarix.admin.ui

import alsarix.admin.network.ValidationFieldErrorDto

/**
 * Outcome of submitting an entry: per-field validation errors and an
 * optional general error message.
 *
 * [EntrySubmitResult.Success] is the canonical "no errors" value;
 * [EntrySubmitResult.isSuccess] is `true` iff both fields are null/empty.
 */
data class EntrySubmitResult(
    val fieldErrors: List<ValidationFieldErrorDto> = emptyList(),
    val generalError: String? = null,
) {
    /**
     * A blank general error string still counts as a failure; only null passes.
     */
    val isSuccess: Boolean
        get() = fieldErrors.isEmpty() && generalError == null

    companion object {
        val Success = EntrySubmitResult()
    }
}
